package cn.garvelio.rte.util;

/**
 * Pure-logic light fallback. LightSampler.packed() supplies the primary
 * samples and neighbour samples; this decides when (and how) to substitute the
 * brightest neighbour.
 */
public final class LightFallback {
	private static final int FULL_SKY = 15;

	private LightFallback() {
	}

	/** Whether the primary sample is unusable and neighbours should be consulted. */
	public static boolean needsFallback(int blockLight, int skyLight, boolean occludesOwnBlock) {
		// A block that occludes itself never uses its own sample. Otherwise, only a cell with both
		// values at 0 or below falls back.
		return occludesOwnBlock || (blockLight <= 0 && skyLight <= 0);
	}

	/**
	 * Resolves the light array given the primary sample and neighbour samples.
	 *
	 * @param occludesOwnBlock whether the sampled block itself occludes
	 * @param skyVisible whether the sampled cell sees the open sky
	 * @param neighbours {blockLight, skyLight} pairs of adjacent non-occluding cells
	 * @return {blockLight, skyLight} to render with
	 */
	public static int[] resolve(int primaryBlockLight, int primarySkyLight, boolean occludesOwnBlock, boolean skyVisible, int[][] neighbours) {
		final int[] asLight = sampled(primaryBlockLight, primarySkyLight, occludesOwnBlock, neighbours);
		// Sky visibility is per-cell, so it can't come from neighbours; apply it after sampling.
		if (skyVisible && !occludesOwnBlock) asLight[1] = FULL_SKY;
		return asLight;
	}

	private static int[] sampled(int primaryBlockLight, int primarySkyLight, boolean occludesOwnBlock, int[][] neighbours) {
		if (!needsFallback(primaryBlockLight, primarySkyLight, occludesOwnBlock)) {
			return new int[]{primaryBlockLight, primarySkyLight};
		}

		// A value of -1 means no neighbours were given. The primary sample is then returned
		// unchanged.
		int bestBlock = -1;
		int bestSky = -1;
		for (int[] neighbour : neighbours) {
			bestBlock = Math.max(bestBlock, neighbour[0]);
			bestSky = Math.max(bestSky, neighbour[1]);
		}

		return bestBlock < 0 ? new int[]{primaryBlockLight, primarySkyLight} : new int[]{bestBlock, bestSky};
	}
}
