package cn.garvelio.rte.web.core;

/**
 * Hillshading for map tiles.  Land is shaded by the height difference to the northern neighbour, water by its depth.
 */
public final class TerrainShading {

	// Three brightness bands.
	private static final int BRIGHT = 255;
	private static final int NORMAL = 220;
	private static final int DARK = 180;

	private TerrainShading() {
	}

	/**
	 * @param rgb         map colour for the column, {@code 0} meaning unknown
	 * @param height      surface height of this column
	 * @param northHeight surface height of the column one block to the north
	 * @param waterDepth  {@code > 0} for a water surface, else 0
	 * @return the shaded colour, or {@code 0} when {@code rgb} is unknown
	 */
	public static int shade(int rgb, int height, int northHeight, int waterDepth, int x, int z) {
		if (rgb == 0) {
			return 0;
		}
		// Parity adds a small chequerboard offset so flat or gently sloped areas do not shade uniformly.
		final int parity = (x + z) & 1;
		final int shade;
		if (waterDepth > 0) {
			// Water is shaded by depth, not slope: its surface is flat.
			final double steps = waterDepth * 0.1 + parity * 0.2;
			// Depth 3 on an odd pixel gives 0.5, which is NORMAL. Depth 10 gives at least 1.0,
			// which is DARK. Depth 1 gives at most 0.3, which is BRIGHT.
			shade = steps < 0.5 ? BRIGHT : steps > 0.9 ? DARK : NORMAL;
		} else {
			// Slope approximated by the difference to the northern neighbour, plus the parity offset.
			final double gradient = (height - northHeight) + (parity - 0.5) * 0.4;
			// A one-block rise gives 0.8 or 1.2, which is BRIGHT. Flat ground gives ±0.2, so it
			// always stays NORMAL.
			shade = gradient > 0.6 ? BRIGHT : gradient < -0.6 ? DARK : NORMAL;
		}
		// For example, channel 200 at DARK becomes 200 * 180 / 255 = 141, truncated.
		final int r = (((rgb >> 16) & 0xFF) * shade) / 255;
		final int g = (((rgb >> 8) & 0xFF) * shade) / 255;
		final int b = ((rgb & 0xFF) * shade) / 255;
		// The result is always fully opaque; any alpha bits in rgb are discarded.
		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}
}
