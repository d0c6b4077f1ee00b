// Stand-in for the game's ResourceManager (class_3300): resource lookups over the class path's assets/<namespace>/<path>
// files (directories and jars), the way the game reads a loaded pack.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface class_3300 {
	/** Serves the files found on the class path. */
	class_3300 CLASSPATH = new class_3300() {
		private ClassLoader loader() {
			return Thread.currentThread().getContextClassLoader() == null ? class_3300.class.getClassLoader() : Thread.currentThread().getContextClassLoader();
		}

		/** The top-most copy (last on the class path), as the game picks the top pack. */
		@Override
		public Optional<class_3298> method_14486(class_2960 id) {
			final List<class_3298> all = method_14489(id);
			return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
		}

		@Override
		public List<class_3298> method_14489(class_2960 id) {
			final List<class_3298> result = new ArrayList<>();
			// An I/O failure while looking up the class path is swallowed here, so the caller gets
			// an empty or partial list instead of an exception.
			try {
				final Enumeration<URL> urls = loader().getResources("assets/" + id.method_12836() + "/" + id.method_12832());
				while (urls.hasMoreElements()) {
					final URL url = urls.nextElement();
					// Every copy is labelled with the same pack id, "classpath", so a caller
					// cannot tell which jar or directory a copy came from.
					result.add(new class_3298("classpath", Objects.requireNonNull(url)::openStream));
				}
			} catch (IOException ignored) {
			}
			return result;
		}

		@Override
		public Map<class_2960, class_3298> method_14488(String prefix, Predicate<class_2960> filter) {
			final Map<class_2960, class_3298> result = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
			for (final String namespace : method_14487()) {
				for (final String path : list("assets/" + namespace + "/" + prefix)) {
					final class_2960 id = class_2960.method_60655(namespace, prefix + "/" + path);
					if (filter.test(id)) {
						method_14486(id).ifPresent(resource -> result.put(id, resource));
					}
				}
			}
			return result;
		}

		@Override
		public Set<String> method_14487() {
			final Set<String> namespaces = new TreeSet<>();
			for (final String name : list("assets")) {
				if (!name.contains("/")) {
					namespaces.add(name);
				}
			}
			namespaces.removeIf(String::isEmpty);
			return namespaces;
		}

		/** Under "assets": the namespace folders; under any other folder: the files below it, relative to it. */
		private List<String> list(String folder) {
			final Set<String> names = new TreeSet<>();
			try {
				final Enumeration<URL> urls = loader().getResources(folder);
				while (urls.hasMoreElements()) {
					final URL url = urls.nextElement();
					if ("file".equals(url.getProtocol())) {
						final Path root = Paths.get(url.toURI());
						try (Stream<Path> paths = folder.equals("assets") ? Files.list(root) : Files.walk(root)) {
							paths.filter(path -> folder.equals("assets") ? Files.isDirectory(path) : Files.isRegularFile(path))
									.forEach(path -> names.add(root.relativize(path).toString().replace('\\', '/')));
						}
					} else if ("jar".equals(url.getProtocol())) {
						final URLConnection connection = url.openConnection();
						if (connection instanceof JarURLConnection) {
							final String entryPrefix = ((JarURLConnection) connection).getEntryName() + "/";
							Collections.list(((JarURLConnection) connection).getJarFile().entries()).forEach(entry -> {
								final String name = entry.getName();
								if (name.startsWith(entryPrefix) && name.length() > entryPrefix.length()) {
									final String relative = name.substring(entryPrefix.length());
									if (folder.equals("assets")) {
										if (relative.indexOf('/') > 0) {
											names.add(relative.substring(0, relative.indexOf('/')));
										}
									} else if (!entry.isDirectory()) {
										names.add(relative);
									}
								}
							});
						}
					}
				}
			} catch (IOException | URISyntaxException ignored) {
			}
			return new ArrayList<>(names);
		}
	};

	Optional<class_3298> method_14486(class_2960 id);

	List<class_3298> method_14489(class_2960 id);

	Map<class_2960, class_3298> method_14488(String prefix, Predicate<class_2960> filter);

	Set<String> method_14487();

	/** The packs in use, lowest priority first (the stand-in's one pack is the class path). */
	default Stream<class_3262> method_29213() {
		// The game declares listPacks with no body; this stub gives every implementation the
		// class-path pack unless it overrides the method.
		return Stream.of(class_3262.CLASSPATH);
	}

	default class_3298 method_40002(class_2960 id) throws IOException {
		return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
	}
}
