package cn.garvelio.rte.web.core;

/**
 * Tile addressing.  A level-{@code n} tile covers a {@code (256 << n)} block span per side and lines up with every
 * other level's grid.  All functions are floor-based, so they stay correct for negative block coordinates.
 */
public final class TileMath {

	/** Pixels per tile side at every zoom level. */
	public static final int TILE_SIZE = 256;

	/** The deepest overview level; one tile there covers a 16384-block span. */
	public static final int MAX_LEVEL = 6;

	private TileMath() {
	}

	/** @return the tile index of a block coordinate at a zoom level; level 0 is one pixel per block. */
	public static int tileOf(int block, int level) {
		// Block -1 is in tile -1 at every level. At level 2 a tile spans 1024 blocks, so block
		// 1500 is in tile 1.
		return Math.floorDiv(block, TILE_SIZE << level);
	}

	/** @return the pixel within its tile; always {@code 0..255} regardless of sign. */
	public static int pixelOf(int block) {
		// Block -1 maps to pixel 255.
		return Math.floorMod(block, TILE_SIZE);
	}

	/** @return the tile one level more zoomed-out.  Two children cover each parent along an axis. */
	public static int parent(int tile) {
		// Tiles -2 and -1 share parent -1, and tiles 0 and 1 share parent 0.
		return Math.floorDiv(tile, 2);
	}
}
