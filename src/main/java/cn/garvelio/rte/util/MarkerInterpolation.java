/*
 * Blends a marker linearly from its previous position to its latest one, trailing one sample
 * interval behind.
 */
package cn.garvelio.rte.util;

public final class MarkerInterpolation {
	private MarkerInterpolation() {
	}

	public static double[] position(
			double fromX,
			double fromZ,
			long fromMillis,
			double toX,
			double toZ,
			long toMillis,
			long currentMillis,
			long maxIntervalMillis
	) {
		final long interval = toMillis - fromMillis;
		if (interval <= 0 || interval > maxIntervalMillis) return new double[]{toX, toZ};
		// For example, samples at 1000 and 1500 with the current time 1750 give 250/500 = 0.5,
		// which is halfway.
		final double factor = Math.max(0D, Math.min(1D, (currentMillis - toMillis) / (double) interval));
		return new double[]{
				fromX + (toX - fromX) * factor,
				fromZ + (toZ - fromZ) * factor
		};
	}
}
