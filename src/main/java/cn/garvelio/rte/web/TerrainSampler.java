/*
 * Turns a loaded chunk into 256 shaded map pixels. For each column it scans down from the
 * heightmap top for the first block with a nonzero map colour and measures a depth below it. It
 * then passes colour, height, the height of the column to the north, depth and world coordinates
 * to TerrainShading.shade. North heights for the first row come from the neighbouring chunk when
 * that chunk is loaded.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.web.core.TerrainShading;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

public final class TerrainSampler {
	private static final int MAX_SKIP = 64;
	private static final int MAX_WATER_DEPTH = 64;

	private TerrainSampler() {
	}

	public static int[] sampleChunk(class_3218 level, class_2818 chunk) {
		final int chunkX = chunk.method_12004().field_9181;
		final int chunkZ = chunk.method_12004().field_9180;
		// Seventeen rows of 16: row 0 holds the north neighbour's z = 15 row and rows 1–16 this
		// chunk, at index (z + 1) * 16 + x.
		final int[] heights = new int[17 * 16];
		final int[] colors = new int[256];
		final int[] depths = new int[256];
		final class_2338.class_2339 cursor = new class_2338.class_2339();
		final class_2818 north = level.method_14178().method_21730(chunkX, chunkZ - 1);
		for (int x = 0; x < 16; x++) {
			heights[x] = north == null ? Integer.MIN_VALUE : surface(level, north, x, 15, cursor, null);
		}
		for (int z = 0; z < 16; z++) {
			for (int x = 0; x < 16; x++) {
				final int[] result = new int[2];
				heights[(z + 1) * 16 + x] = surface(level, chunk, x, z, cursor, result);
				colors[z * 16 + x] = result[0];
				depths[z * 16 + x] = result[1];
			}
		}
		final int[] output = new int[256];
		for (int z = 0; z < 16; z++) {
			for (int x = 0; x < 16; x++) {
				final int height = heights[(z + 1) * 16 + x];
				final int northHeight = heights[z * 16 + x] == Integer.MIN_VALUE ? height : heights[z * 16 + x];
				output[z * 16 + x] = TerrainShading.shade(colors[z * 16 + x], height, northHeight, depths[z * 16 + x], chunkX * 16 + x, chunkZ * 16 + z);
			}
		}
		return output;
	}

	private static int surface(class_3218 level, class_2818 chunk, int localX, int localZ, class_2338.class_2339 cursor, int[] result) {
		final int worldX = (chunk.method_12004().field_9181 * 16) + localX;
		final int worldZ = (chunk.method_12004().field_9180 * 16) + localZ;
		final int minY = level.method_31607();
		// Scans at most 64 blocks down; if all colours are 0, e.g. starting at y = 100, the loop
		// exits with y = 36 and colour 0. On a hit, y is the coloured block.
		int y = chunk.method_12005(class_2902.class_2903.field_13202, localX, localZ);
		int color = 0;
		for (int skipped = 0; y >= minY && skipped < MAX_SKIP; y--, skipped++) {
			cursor.method_10103(worldX, y, worldZ);
			final class_2680 state = chunk.method_8320(cursor);
			color = state.method_26205(level, cursor).field_16011;
			if (color != 0) {
				break;
			}
		}
		if (result != null) {
			result[0] = color;
			int depth = 0;
			cursor.method_10103(worldX, y, worldZ);
			// Depth is counted only when the block at y has a non-empty method_26227(); it counts
			// blocks from y downward while that holds, capped at 64 and stopping below minY.
			if (!chunk.method_8320(cursor).method_26227().method_15769()) {
				for (int below = y; below >= minY && depth < MAX_WATER_DEPTH; depth++, below--) {
					cursor.method_10103(worldX, below, worldZ);
					if (chunk.method_8320(cursor).method_26227().method_15769()) {
						break;
					}
				}
			}
			result[1] = depth;
		}
		return y;
	}
}
