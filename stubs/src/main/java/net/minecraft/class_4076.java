// Stand-in for the game's SectionPos / ChunkSectionPos (class_4076): 16x16x16 sections packed into a long.
package net.minecraft;

public final class class_4076 {
	private class_4076() {
	}

	/** asLong of the section holding pos: x and z in 22 bits each, y in 20, as the game packs them. */
	public static long method_18682(class_2338 pos) {
		return method_18685(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
	}

	/** asLong of section coordinates. */
	public static long method_18685(int x, int y, int z) {
		return (x & 0x3FFFFFL) << 42 | (y & 0xFFFFFL) | (z & 0x3FFFFFL) << 20;
	}

	/** blockToSectionCoord */
	public static int method_18675(int block) {
		return block >> 4;
	}

	/** sectionToBlockCoord: the section's lowest block coordinate. */
	public static int method_18688(int section) {
		return section << 4;
	}
}
