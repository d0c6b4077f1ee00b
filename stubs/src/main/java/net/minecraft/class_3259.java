// Stand-in for the game's PathPackResources / DirectoryResourcePack (class_3259): a pack read from a folder of the
// resource pack folder; a zip there is read through its zip file system, standing in for ZipResourcePack.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

public class class_3259 implements class_3262 {
	private final class_9224 info;
	private final Path root;
	private final FileSystem zip;

	public class_3259(class_9224 info, Path root) {
		this(info, root, null);
	}

	private class_3259(class_9224 info, Path root, FileSystem zip) {
		this.info = info;
		this.root = root;
		this.zip = zip;
	}

	/** Stand-in only: opens a folder, or a zip file, as a pack. */
	public static class_3259 open(class_9224 info, Path file) {
		if (Files.isDirectory(file)) {
			return new class_3259(info, file);
		}
		try {
			final FileSystem fileSystem = FileSystems.newFileSystem(file);
			return new class_3259(info, fileSystem.getPath("/"), fileSystem);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String method_14409() {
		return info.id();
	}

	@Override
	public class_9224 method_56926() {
		return info;
	}

	@Override
	public class_7367<InputStream> method_14410(String... segments) {
		final Path path = root.resolve(String.join("/", segments));
		return Files.isRegularFile(path) ? () -> Files.newInputStream(path) : null;
	}

	/** The folders under assets/ (or data/) whose names are valid namespaces. */
	@Override
	public Set<String> method_14406(class_3264 type) {
		final Set<String> namespaces = new TreeSet<>();
		try (Stream<Path> paths = Files.list(root.resolve(type.method_14413()))) {
			paths.filter(Files::isDirectory).map(path -> path.getFileName().toString().replace("/", ""))
					.filter(name -> name.matches("[a-z0-9_.-]+")).forEach(namespaces::add);
		} catch (IOException ignored) {
		}
		return namespaces;
	}

	/** listResources: the files under that type's namespace folder whose path starts with the prefix folder. */
	@Override
	public void method_14408(class_3264 type, String namespace, String prefix, class_7664 visitor) {
		final Path folder = root.resolve(type.method_14413()).resolve(namespace);
		try (Stream<Path> paths = Files.walk(folder.resolve(prefix))) {
			paths.filter(Files::isRegularFile).forEach(path -> visitor.accept(class_2960.method_60655(namespace, folder.relativize(path).toString()), () -> Files.newInputStream(path)));
		} catch (IOException ignored) {
		}
	}

	@Override
	public void close() {
		try {
			if (zip != null) {
				zip.close();
			}
		} catch (IOException ignored) {
		}
	}
}
