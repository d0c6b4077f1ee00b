package cn.garvelio.rte.web.core;

/** Canonical rail keys so each physical rail is emitted once. */
public final class RailDeduplicator {

	private RailDeduplicator() {
	}

	/**
	 * Two points, {@code x,y,z|x,y,z}, ordered so that both directions of the same rail give the same key.
	 */
	public static String key(long ax, long ay, long az, long bx, long by, long bz) {
		final String a = ax + "," + ay + "," + az;
		final String b = bx + "," + by + "," + bz;
		// Points are ordered by x, then y, then z. Rails (5,0,0)-(1,0,0) and (1,0,0)-(5,0,0) both
		// give "1,0,0|5,0,0".
		final boolean ordered = ax < bx || (ax == bx && (ay < by || (ay == by && az <= bz)));
		return ordered ? a + "|" + b : b + "|" + a;
	}
}
