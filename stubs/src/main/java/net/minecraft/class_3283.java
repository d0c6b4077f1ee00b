// Stand-in for the game's PackRepository / ResourcePackManager (class_3283): the ids of the resource packs the player
// has selected ("file/<name>" for a pack from the resource pack folder), at the client's start those of its options. Scanning
// offers the folders and zips of the client's resource pack folder (what the game's FileResourcePackProvider adds).
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class class_3283 {
	private final List<String> selected = new ArrayList<>();
	private final Supplier<Path> folder;
	private Map<String, class_3288> profiles = Map.of();

	/** Stand-in only: a repository offering the packs of that resource pack folder. */
	public class_3283(Supplier<Path> folder) {
		this.folder = folder;
	}

	/** scanPacks: offers the packs found now; the selection keeps the ids still offered and every required pack. */
	public void method_14445() {
		profiles = method_29212();
		method_14447(new ArrayList<>(selected));
	}

	/** providePackProfiles: each folder or zip of the resource pack folder with a readable pack.mcmeta, as "file/<name>". */
	private Map<String, class_3288> method_29212() {
		final Map<String, class_3288> result = new TreeMap<>();
		final Path dir = folder.get();
		if (dir != null && Files.isDirectory(dir)) {
			try (Stream<Path> files = Files.list(dir)) {
				files.filter(file -> Files.isDirectory(file) || file.getFileName().toString().endsWith(".zip")).forEach(file -> {
					final String id = "file/" + file.getFileName();
					final class_3288 pack = class_3288.method_45275(new class_9224(id, class_2561.method_43470(id), class_5352.field_25348, Optional.empty()), new class_3288.class_7680() {
						@Override
						public class_3262 method_52424(class_9224 info) {
							return class_3259.open(info, file);
						}

						@Override
						public class_3262 method_52425(class_9224 info, class_3288.class_7679 metadata) {
							return class_3259.open(info, file);
						}
					}, class_3264.field_14188, new class_9225(false, class_3288.class_3289.field_14281, false));
					if (pack != null) {
						result.put(id, pack);
					}
				});
			} catch (IOException e) {
				System.err.println("[standin] couldn't list packs in " + dir + ": " + e);
			}
		}
		return result;
	}

	/** setEnabledProfiles: the given ids that are offered, then the required packs. */
	public void method_14447(Collection<String> ids) {
		selected.clear();
		ids.stream().filter(profiles::containsKey).distinct().forEach(selected::add);
		profiles.values().stream().filter(class_3288::method_14464).map(class_3288::method_14463).filter(id -> !selected.contains(id)).forEach(selected::add);
	}

	/** getProfile */
	public class_3288 method_14449(String id) {
		return profiles.get(id);
	}

	/** createResourcePacks: the selected packs, opened, in order. */
	public List<class_3262> method_29211() {
		return selected.stream().map(id -> profiles.get(id).method_14458()).toList();
	}

	/** getSelectedIds */
	public Collection<String> method_29210() {
		return Collections.unmodifiableList(selected);
	}
}
