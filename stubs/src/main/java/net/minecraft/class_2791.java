// Stand-in for the game's ChunkAccess (class_2791): a 16 x 16 column of a level, here a view over the level's own block
// storage (the stand-in keeps every chunk in memory, fully generated).
package net.minecraft;

public abstract class class_2791 implements class_1922 {
	protected final class_1937 level;
	private final class_1923 pos;

	protected class_2791(class_1937 level, class_1923 pos) {
		this.level = level;
		this.pos = pos;
	}

	public class_1923 method_12004() {
		return pos;
	}

	/** getPersistedStatus */
	public class_2806 method_12009() {
		return class_2806.field_12803;
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		return level.method_8320(pos);
	}

	/** getHeight: one above the highest block of that kind in the column at these in-chunk coordinates, else the bottom. */
	public int method_12005(class_2902.class_2903 type, int x, int z) {
		final class_2338.class_2339 cursor = new class_2338.class_2339();
		final int bottom = level.method_31607();
		for (int y = bottom + level.method_31605() - 1; y >= bottom; y--) {
			if (!level.method_8320(cursor.method_10103(pos.field_9181 * 16 + (x & 15), y, pos.field_9180 * 16 + (z & 15))).method_26215()) {
				return y + 1;
			}
		}
		return bottom;
	}
}
