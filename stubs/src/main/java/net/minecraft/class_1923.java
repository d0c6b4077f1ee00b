// Stand-in for the game's ChunkPos (class_1923): the position of a 16 x 16 column of blocks.
package net.minecraft;

public class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(int x, int z) {
		field_9181 = x;
		field_9180 = z;
	}

	/** The chunk holding that block. */
	public class_1923(class_2338 pos) {
		this(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_1923 pos && pos.field_9181 == field_9181 && pos.field_9180 == field_9180;
	}

	@Override
	public int hashCode() {
		return 31 * field_9181 + field_9180;
	}
}
