// Stand-in for the game's ChunkAccess (class_2791): a 16 x 16 column of a level, here a view over the level's own block
// storage (the stand-in keeps every chunk in memory, fully generated).
package net.minecraft;

import it.unimi.dsi.fastutil.shorts.ShortArrayList;
import it.unimi.dsi.fastutil.shorts.ShortList;

import java.util.ArrayList;
import java.util.List;

public abstract class class_2791 implements class_1922 {
	protected final class_1937 level;
	private final class_1923 pos;
	private final List<class_2487> pendingBlockEntities = new ArrayList<>();
	private final ShortList[] postProcessing = new ShortList[24];

	protected class_2791(class_1937 level, class_1923 pos) {
		this.level = level;
		this.pos = pos;
	}

	/** getSections: from the level's lowest section up. */
	public class_2826[] method_12006() {
		final class_2826[] sections = new class_2826[level.method_31605() >> 4];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = new class_2826(level, pos.field_9181 << 4, level.method_31607() + (i << 4), pos.field_9180 << 4);
		}
		return sections;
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

	/** setBlockState: the block before. */
	public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
		final class_2680 old = level.method_8320(pos);
		level.method_8652(pos, state, moved ? 64 : 3);
		return old;
	}

	/** getLightEmission */
	public int method_8317(class_2338 pos) {
		return level.method_8320(pos).method_26213();
	}

	/** getFluidState: the stand-in has no fluids. */
	public class_3610 method_8316(class_2338 pos) {
		return class_3610.EMPTY;
	}

	public class_2586 method_8321(class_2338 pos) {
		return level.method_8321(pos);
	}

	public void method_12041(class_2338 pos) {
		level.method_8544(pos);
	}

	/** setBlockEntityNbt: the data for a block entity still to be made; kept until the chunk is dropped. */
	public void method_12042(class_2487 tag) {
		pendingBlockEntities.add(tag);
	}

	/** addEntity: a running level's chunk keeps no entities of its own (the level does). */
	public void method_12002(class_1297 entity) {
	}

	/** markPosForPostprocessing, by position and by section index and packed in-section offset. */
	public void method_12039(class_2338 pos) {
		method_12029((short) ((pos.method_10264() - level.method_31607()) >> 4), (pos.method_10263() & 15) | (pos.method_10260() & 15) << 4 | (pos.method_10264() & 15) << 8);
	}

	public void method_12029(short section, int offset) {
		method_12026(postProcessing, section).add((short) offset);
	}

	/** getOrCreateOffsetList */
	public static ShortList method_12026(ShortList[] lists, int index) {
		if (lists[index] == null) {
			lists[index] = new ShortArrayList();
		}
		return lists[index];
	}

	/** isYSpaceEmpty: no block in this chunk between the two heights. */
	public boolean method_12228(int lower, int upper) {
		final class_2338.class_2339 cursor = new class_2338.class_2339();
		for (int y = Math.max(lower, level.method_31607()); y <= Math.min(upper, level.method_31607() + level.method_31605() - 1); y++) {
			for (int x = 0; x < 16; x++) {
				for (int z = 0; z < 16; z++) {
					if (!level.method_8320(cursor.method_10103(pos.field_9181 * 16 + x, y, pos.field_9180 * 16 + z)).method_26215()) {
						return false;
					}
				}
			}
		}
		return true;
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
