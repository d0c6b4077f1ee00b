package cn.garvelio.rte.web.core;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Ramer–Douglas–Peucker simplification over a flat {@code x,y,z} polyline.  Pure math, no game types, so it is unit
 * tested in isolation.  Uses an explicit stack instead of recursion.
 */
public final class PolylineSimplifier {

	/** Tolerances in blocks, one per level of detail, finest first. */
	public static final double[] LOD_TOLERANCES = {0.05, 0.5, 2, 8};

	private PolylineSimplifier() {
	}

	/**
	 * @return a copy containing the kept points.  The first and last point are always kept, so every LOD of the same
	 * rail shares its endpoints and segments stay joined.
	 */
	public static double[] simplify(double[] xyz, double tolerance) {
		final int count = xyz.length / 3;
		// With fewer than three points nothing lies between the endpoints, so the input is
		// returned whole.
		if (count < 3) {
			return xyz.clone();
		}
		final boolean[] keep = new boolean[count];
		keep[0] = true;
		keep[count - 1] = true;
		// Squared distances are compared to avoid a square root; tolerance 0.5 compares against
		// 0.25.
		final double toleranceSquared = tolerance * tolerance;
		final ArrayDeque<int[]> stack = new ArrayDeque<>();
		stack.push(new int[]{0, count - 1});
		while (!stack.isEmpty()) {
			final int[] range = stack.pop();
			int worst = -1;
			// Starting at the tolerance keeps a point only when it is strictly farther than the
			// tolerance. A point exactly at the tolerance is dropped.
			double worstDistance = toleranceSquared;
			for (int i = range[0] + 1; i < range[1]; i++) {
				final double distance = distanceSquared(xyz, i, range[0], range[1]);
				if (distance > worstDistance) {
					worst = i;
					worstDistance = distance;
				}
			}
			if (worst >= 0) {
				keep[worst] = true;
				// Both halves share the split point, so it is kept once while each side is still
				// examined.
				stack.push(new int[]{range[0], worst});
				stack.push(new int[]{worst, range[1]});
			}
		}
		final double[] result = new double[count * 3];
		int length = 0;
		for (int i = 0; i < count; i++) {
			if (keep[i]) {
				// y is copied with the point even though the distance test ignores it.
				System.arraycopy(xyz, i * 3, result, length, 3);
				length += 3;
			}
		}
		return Arrays.copyOf(result, length);
	}

	/** Squared distance to the segment in the horizontal plane; the map has no vertical tolerance. */
	private static double distanceSquared(double[] xyz, int point, int from, int to) {
		final double px = xyz[point * 3];
		final double pz = xyz[point * 3 + 2];
		final double ax = xyz[from * 3];
		final double az = xyz[from * 3 + 2];
		final double dx = xyz[to * 3] - ax;
		final double dz = xyz[to * 3 + 2] - az;
		final double lengthSquared = dx * dx + dz * dz;
		// clamp: distance is measured to the segment, not to the infinite line through it
		final double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, (((px - ax) * dx + (pz - az) * dz) / lengthSquared)));
		final double cx = ax + t * dx - px;
		final double cz = az + t * dz - pz;
		return cx * cx + cz * cz;
	}
}
