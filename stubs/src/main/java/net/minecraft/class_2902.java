// Stand-in for the game's Heightmap (class_2902): only its kinds; the stand-in chunk computes heights from its blocks.
package net.minecraft;

public final class class_2902 {
	private class_2902() {
	}

	public enum class_2903 {
		/** WORLD_SURFACE: the highest block that is not air. */
		field_13202,
		/** MOTION_BLOCKING (added by client): read the same way as the surface here. */
		field_13197
	}
}
