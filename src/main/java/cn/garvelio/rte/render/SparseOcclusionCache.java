/*
 * Records per-block visibility for the OcclusionCulling library in a fixed-size open-addressed
 * table keyed by packed coordinates. A slot's state holds bit flags, 1 for visible and 2 for
 * hidden, and 0 is returned for blocks with no slot. getState remembers the last key and slot so
 * setLastVisible and setLastHidden can mark that block without probing again. resetCache empties
 * the table at once by bumping a generation stamp instead of clearing the arrays.
 */
package cn.garvelio.rte.render;

import java.util.Arrays;

import org.mtr.libraries.com.logisticscraft.occlusionculling.cache.OcclusionCache;

/**
 * Fixed-capacity occlusion cache for the OcclusionCulling library.
 * Entries live in an open-addressing table with linear probing; when the table is half full
 * or no slot is found within the probe limit, the state is simply not recorded.
 */
public final class SparseOcclusionCache implements OcclusionCache {
	// 2^21 entries * 13 bytes is about 26 MiB.
	private static final int CAPACITY = 1 << 21;
	private static final int MASK = CAPACITY - 1;
	private static final int MAX_USED = CAPACITY / 2;
	private static final int MAX_PROBES = 32;

	private final long[] keys = new long[CAPACITY];
	private final byte[] states = new byte[CAPACITY];
	private final int[] generations = new int[CAPACITY];
	/**
	 * Starts at 1 so the zero-filled stamp array reads as all slots empty.
	 */
	private int generation = 1;
	private int used;
	private long lastKey;
	private int lastSlot = -1;

	@Override
	public void resetCache() {
		++generation;
		// On wraparound every stale stamp could match again, so the array is zeroed once.
		if (generation == 0) {
			Arrays.fill(generations, 0);
			generation = 1;
		}
		used = 0;
		lastSlot = -1;
	}

	@Override
	public void setVisible(int x, int y, int z) {
		mark(slot(key(x, y, z), true), 1);
	}

	@Override
	public void setHidden(int x, int y, int z) {
		mark(slot(key(x, y, z), true), 2);
	}

	@Override
	public int getState(int x, int y, int z) {
		lastKey = key(x, y, z);
		lastSlot = slot(lastKey, false);
		return lastSlot < 0 ? 0 : states[lastSlot];
	}

	@Override
	public void setLastHidden() {
		// If getState found no slot, one is created now for the remembered key.
		mark(lastSlot >= 0 ? lastSlot : slot(lastKey, true), 2);
	}

	@Override
	public void setLastVisible() {
		mark(lastSlot >= 0 ? lastSlot : slot(lastKey, true), 1);
	}

	private void mark(int slot, int bit) {
		if (slot >= 0) {
			states[slot] |= (byte) bit;
		}
	}

	private static long key(int x, int y, int z) {
		// Each coordinate keeps its low 21 bits, so values wrap modulo 2^21; x = -1 packs as
		// 0x1fffff.
		return ((long) (x & 0x1fffff) << 42) | ((long) (y & 0x1fffff) << 21) | (z & 0x1fffff);
	}

	private int slot(long key, boolean create) {
		// Multiplies by the 64-bit golden-ratio constant, then folds the high half into the low
		// half before masking to a table index.
		long hash = key * 0x9E3779B97F4A7C15L;
		int slot = (int) (hash ^ (hash >>> 32)) & MASK;
		for (int probe = 0; probe < MAX_PROBES; ++probe) {
			// A slot with a stale stamp is free; since nothing is removed, a key missing here is
			// in no later slot either.
			if (generations[slot] != generation) {
				if (!create || used >= MAX_USED) {
					return -1;
				}
				generations[slot] = generation;
				keys[slot] = key;
				states[slot] = 0;
				++used;
				return slot;
			}
			if (keys[slot] == key) {
				return slot;
			}
			slot = (slot + 1) & MASK;
		}
		return -1;
	}
}
