package cn.garvelio.rte.web.core;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Tile image plumbing shared by the generator and its tests. */
public final class TileImages {

	private static final int SIZE = TileMath.TILE_SIZE;
	private static final int HALF = SIZE / 2;

	private TileImages() {
	}

	/**
	 * Builds a tile from its four children at half resolution.  Each output pixel averages the opaque source pixels
	 * only, so transparent neighbours do not darken it.  A missing ({@code null}) quadrant stays transparent.
	 */
	public static int[] downsample(int[] topLeft, int[] topRight, int[] bottomLeft, int[] bottomRight) {
		final int[] out = new int[SIZE * SIZE];
		final int[][] children = {topLeft, topRight, bottomLeft, bottomRight};
		for (int child = 0; child < 4; child++) {
			final int[] source = children[child];
			if (source == null) {
				continue;
			}
			// Bit 0 of the child index selects the right half and bit 1 the bottom half, matching
			// the parameter order TL, TR, BL, BR.
			final int originX = (child & 1) * HALF;
			final int originZ = (child >> 1) * HALF;
			for (int z = 0; z < HALF; z++) {
				for (int x = 0; x < HALF; x++) {
					int r = 0;
					int g = 0;
					int b = 0;
					int opaque = 0;
					for (int dz = 0; dz < 2; dz++) {
						for (int dx = 0; dx < 2; dx++) {
							// Each output pixel reads a 2×2 block of its child, so every non-null
							// child must hold TILE_SIZE² pixels.
							final int argb = source[(z * 2 + dz) * SIZE + x * 2 + dx];
							// Any non-zero alpha counts as opaque. Partial alpha is not weighted,
							// and the output pixel is fully opaque.
							if (argb >>> 24 != 0) {
								r += (argb >> 16) & 0xFF;
								g += (argb >> 8) & 0xFF;
								b += argb & 0xFF;
								++opaque;
							}
						}
					}
					if (opaque > 0) {
						// Integer division truncates: red values 100 and 201 average to 150.
						out[(originZ + z) * SIZE + originX + x] = 0xFF000000 | ((r / opaque) << 16) | ((g / opaque) << 8) | (b / opaque);
					}
				}
			}
		}
		return out;
	}

	public static byte[] encodePng(int[] argb) throws IOException {
		final BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		// argb must hold at least TILE_SIZE² pixels in row-major order.
		image.setRGB(0, 0, SIZE, SIZE, argb, 0, SIZE);
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		ImageIO.write(image, "png", output);
		return output.toByteArray();
	}

	public static int[] decodePng(byte[] png) throws IOException {
		final BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		// ImageIO.read returns null for an unreadable format. Any size other than TILE_SIZE square
		// is also rejected.
		if (image == null || image.getWidth() != SIZE || image.getHeight() != SIZE) {
			throw new IOException("unexpected tile image");
		}
		final int[] argb = image.getRGB(0, 0, SIZE, SIZE, null, 0, SIZE);
		// Normalise fully transparent pixels to 0 so a transparent pixel has exactly one representation.
		for (int i = 0; i < argb.length; i++) {
			if (argb[i] >>> 24 == 0) {
				argb[i] = 0;
			}
		}
		return argb;
	}
}
