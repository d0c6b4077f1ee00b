// Stand-in for the game's SectionPos / ChunkSectionPos (class_4076): 16x16x16 sections packed into a long.
package net.minecraft;

public final class class_4076 {
	private class_4076() {
	}

	/** asLong of the section holding pos: x and z in 22 bits each, y in 20, as the game packs them. */
	public static long method_18682(class_2338 pos) {
		final long x = pos.method_10263() >> 4, y = pos.method_10264() >> 4, z = pos.method_10260() >> 4;
		return (x & 0x3FFFFFL) << 42 | (y & 0xFFFFFL) | (z & 0x3FFFFFL) << 20;
	}
}
