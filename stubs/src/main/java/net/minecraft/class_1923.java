// Stand-in for the game's ChunkPos (class_1923): the position of a 16 x 16 column of blocks, its packing into a long and
// its place in a 32 x 32 region file.
package net.minecraft;

public class class_1923 {
	/** A position no chunk has, used as "none". */
	public static final long field_17348 = method_8331(1875066, 1875066);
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

	public class_1923(long packed) {
		this(method_8325(packed), method_8332(packed));
	}

	/** asLong: x in the low 32 bits, z in the high. */
	public static long method_8331(int x, int z) {
		return x & 0xFFFFFFFFL | (z & 0xFFFFFFFFL) << 32;
	}

	public static int method_8325(long packed) {
		return (int) packed;
	}

	public static int method_8332(long packed) {
		return (int) (packed >>> 32);
	}

	public long method_8324() {
		return method_8331(field_9181, field_9180);
	}

	/** The first and last block coordinates of the chunk. */
	public int method_8326() {
		return field_9181 << 4;
	}

	public int method_8328() {
		return field_9180 << 4;
	}

	public int method_8327() {
		return (field_9181 << 4) + 15;
	}

	public int method_8329() {
		return (field_9180 << 4) + 15;
	}

	/** The region file and the place in it. */
	public int method_17885() {
		return field_9181 >> 5;
	}

	public int method_17886() {
		return field_9180 >> 5;
	}

	public int method_17887() {
		return field_9181 & 31;
	}

	public int method_17888() {
		return field_9180 & 31;
	}

	/** The chunk's first block at y 0. */
	public class_2338 method_8323() {
		return new class_2338(method_8326(), 0, method_8328());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_1923 pos && pos.field_9181 == field_9181 && pos.field_9180 == field_9180;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(method_8324());
	}
}
