// Stand-in for the game's Difficulty (class_1267): the world's difficulty, by id and name.
package net.minecraft;

import java.util.Locale;

public enum class_1267 {
	field_5801, field_5805, field_5802, field_5807;

	public int method_5461() {
		return ordinal();
	}

	public String method_5460() {
		return name().equals("field_5801") ? "peaceful" : name().equals("field_5805") ? "easy" : name().equals("field_5802") ? "normal" : "hard";
	}

	public static class_1267 method_5462(int id) {
		return values()[Math.floorMod(id, values().length)];
	}

	public static class_1267 method_16691(String name) {
		for (final class_1267 difficulty : values()) {
			if (difficulty.method_5460().equals(name.toLowerCase(Locale.ROOT))) {
				return difficulty;
			}
		}
		return null;
	}
}
