// Stand-in for the game's Options / GameOptions (class_315): the client options the mod reads, and the resource packs
// selected, as the options file (options.txt in the run directory) lists them on its resourcePacks line.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_315 {
	/** resourcePacks: the ids of the selected resource packs. */
	public final List<String> field_1887 = new ArrayList<>();
	private final class_7172<Integer> viewDistance = new class_7172<>(12);
	private final class_7172<Integer> fov = new class_7172<>(70);
	private final class_7172<Double> guiScale = new class_7172<>(0.0);
	public boolean field_1842;
	/** The attack, use and pick keys on mouse buttons 0, 1, 2 (added by mixA). */
	public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
	public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
	public final class_304 field_1871 = new class_304("key.pickItem", class_3675.class_307.field_1672, 2, "key.categories.gameplay");
	/** The forward and back keys, W and S. */
	public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
	public final class_304 field_1881 = new class_304("key.back", 83, "key.categories.movement");

	public class_7172<Integer> method_42503() {
		return viewDistance;
	}

	public class_7172<Integer> method_41808() {
		return fov;
	}

	/** load: reads the options file of that run directory, when there is one. */
	public void method_1636(Path runDirectory) {
		final Path file = runDirectory.resolve("options.txt");
		try {
			for (final String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
				if (line.startsWith("resourcePacks:")) {
					JsonParser.parseString(line.substring("resourcePacks:".length())).getAsJsonArray().forEach(id -> field_1887.add(id.getAsString()));
				}
			}
		} catch (IOException | RuntimeException e) {
			System.err.println("[standin] couldn't read " + file + ": " + e);
		}
	}
}
