// Stand-in for the game's PackCompatibility / ResourcePackCompatibility (class_3281): whether the pack formats a pack
// declares fit the game's own format.
package net.minecraft;

public enum class_3281 {
	/** TOO_OLD */
	field_14223,
	/** TOO_NEW */
	field_14220,
	/** COMPATIBLE */
	field_14224;

	/** forVersion: too old when the declared range ends below the current format, too new when it starts above it. */
	public static class_3281 method_14436(class_6497<Integer> range, int current) {
		return range.comp_2() < current ? field_14223 : range.comp_1() > current ? field_14220 : field_14224;
	}
}
