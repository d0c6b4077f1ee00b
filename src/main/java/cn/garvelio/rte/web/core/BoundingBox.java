package cn.garvelio.rte.web.core;

import java.util.Optional;

/**
 * Viewport rectangle in block coordinates, sent by the page as {@code bbox=minX,minZ,maxX,maxZ}.  Coarser levels of
 * detail admit larger boxes; equal boxes hash equal, so the hash can go into an ETag.
 */
public record BoundingBox(double minX, double minZ, double maxX, double maxZ) {

	/** Longest side in blocks allowed at each level of detail, finest first. */
	private static final double[] MAX_SPAN = {2048, 8192, 32768, 131072};

	/** @return empty unless the text holds four finite numbers with min not above max on both axes. */
	public static Optional<BoundingBox> parse(String text) {
		if (text == null) {
			return Optional.empty();
		}
		final String[] parts = text.split(",", -1);
		if (parts.length != 4) {
			return Optional.empty();
		}
		final double[] values = new double[4];
		try {
			for (int i = 0; i < 4; i++) {
				values[i] = Double.parseDouble(parts[i]);
				if (!Double.isFinite(values[i])) {
					return Optional.empty();
				}
			}
		} catch (NumberFormatException exception) {
			return Optional.empty();
		}
		return values[0] <= values[2] && values[1] <= values[3]
			? Optional.of(new BoundingBox(values[0], values[1], values[2], values[3])) : Optional.empty();
	}

	public boolean fitsLod(int lod) {
		return lod >= 0 && lod < MAX_SPAN.length && maxX - minX <= MAX_SPAN[lod] && maxZ - minZ <= MAX_SPAN[lod];
	}

	/** Edges count as touching, so a zero-size rectangle on the border intersects. */
	public boolean intersects(double otherMinX, double otherMinZ, double otherMaxX, double otherMaxZ) {
		return otherMinX <= maxX && otherMaxX >= minX && otherMinZ <= maxZ && otherMaxZ >= minZ;
	}
}
