/*
 * Samples block and sky light at a position. When that sample is unusable, it gathers the same
 * pair from non-occluding neighbours, passes everything to LightFallback.resolve and returns the
 * result as one int. A per-thread flag records whether a batch touched an unready section, so
 * callers run beginBatch, then packed, then batchSawUnreadyLight.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.compat.McCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_4076;
import net.minecraft.class_765;

/**
 * Light fallback glue. The fallback rule lives in the pure {@link LightFallback};
 * this samples the level and delegates.
 */
public final class LightSampler {
	/**
	 * Block and sky maxima are taken independently, so the order of these offsets doesn't matter
	 * and the two maxima may come from different cells.
	 */
	private static final int[][] FALLBACK_OFFSETS = {
			{0, 1, 0}, {0, 2, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}, {0, -1, 0}
	};
	/** Per-thread flag: did the current batch sample an unready light section? */
	private static final ThreadLocal<boolean[]> UNREADY = ThreadLocal.withInitial(() -> new boolean[1]);

	private LightSampler() {
	}

	/** Resets the unready-section flag; call once at the start of each batch. */
	public static void beginBatch() {
		UNREADY.get()[0] = false;
	}

	/** Whether any {@link #packed} call since {@link #beginBatch} hit an unready section. */
	public static boolean batchSawUnreadyLight() {
		return UNREADY.get()[0];
	}

	public static int packed(class_1937 level, double x, double y, double z) {
		return packed(level, McCompat.blockPos(x, y, z));
	}

	public static int packed(class_1937 level, class_2338 pos) {
		if (level == null) return 0;
		// The flag is only raised here, so it stays set until the next beginBatch.
		if (!lightReady(level, pos)) UNREADY.get()[0] = true;

		final int block = level.method_8314(class_1944.field_9282, pos);
		final int sky = level.method_8314(class_1944.field_9284, pos);
		final boolean occludesOwnBlock = occludes(level, pos);
		final boolean skyVisible = skyVisible(level, pos);

		final List<int[]> neighbours = new ArrayList<>(FALLBACK_OFFSETS.length);
		// For example, block 0 and sky 0 in an open cell with neighbours {3,0} and {0,12} gives
		// {3,12}, and a sky-visible cell then gets sky 15. Without fallback, an empty array makes
		// resolve keep the primary pair.
		if (LightFallback.needsFallback(block, sky, occludesOwnBlock)) {
			final class_2338.class_2339 sample = new class_2338.class_2339();
			for (int[] offset : FALLBACK_OFFSETS) {
				sample.method_10103(pos.method_10263() + offset[0], pos.method_10264() + offset[1], pos.method_10260() + offset[2]);
				// If every neighbour occludes, resolve keeps the primary sample.
				if (!occludes(level, sample)) {
					neighbours.add(new int[]{
							level.method_8314(class_1944.field_9282, sample),
							level.method_8314(class_1944.field_9284, sample)
					});
				}
			}
		}

		final int[] resolved = LightFallback.resolve(block, sky, occludesOwnBlock, skyVisible, neighbours.toArray(new int[0][]));
		return class_765.method_23687(resolved[0], resolved[1]);
	}

	public static int level(class_1937 level, double x, double y, double z) {
		if (level == null) return 0;
		int packed = packed(level, x, y, z);
		return Math.max(class_765.method_24186(packed), class_765.method_24187(packed) - level.method_8594());
	}

	private static boolean lightReady(class_1937 level, class_2338 pos) {
		try {
			return level.method_22336().method_51559(class_4076.method_18682(pos));
		} catch (Exception ignored) {
			// A failed readiness check counts as ready, so it never raises the flag.
			return true;
		}
	}

	private static boolean skyVisible(class_1937 level, class_2338 pos) {
		try {
			return level.method_8597().comp_642() && level.method_8311(pos);
		} catch (Exception ignored) {
			return false;
		}
	}

	private static boolean occludes(class_1937 level, class_2338 pos) {
		try {
			return level.method_8320(pos).method_26216(level, pos);
		} catch (Exception ignored) {
			// A failed check counts as non-occluding, so that neighbour is still sampled.
			return false;
		}
	}
}
