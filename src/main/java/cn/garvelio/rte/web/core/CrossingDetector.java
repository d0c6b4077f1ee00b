/*
 * Finds pairs of rails whose polylines cross in the x/z plane at about the same height. find
 * splits each rail into segments and buckets them into a uniform grid, so only segments sharing a
 * cell are compared. Rail pairs whose ends come near each other are skipped, and each remaining
 * segment pair is tested with crosses. Each found pair is recorded under both rail ids, so the
 * result is symmetric.
 */
package cn.garvelio.rte.web.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 「跨线」检测（纯逻辑，无 MC 依赖）：找出在同一高度平面内交叉的轨道，端点附近的汇流不算。
 */
public final class CrossingDetector {
	/** 平面相交容差（米）：交点处高度差不超过此值视为同一平面。 */
	private static final double HEIGHT_TOLERANCE = 3.0;
	/** 交点距轨道端点小于此值时视为汇流，不算交叉。 */
	private static final double END_MARGIN = 3.0;
	/** 空间网格边长（米）。 */
	private static final double CELL = 64.0;

	private CrossingDetector() {
	}

	/** 输入：每条轨道的几何线串（点 = x,y,z 三元组）。输出：轨道 id → 与该轨道同高度交叉的伙伴轨道 id 集合（对称）。 */
	public static Map<String, Set<String>> find(List<RailLine> rails) {
		List<Segment> segments = new ArrayList<>();
		for (int r = 0; r < rails.size(); r++) {
			double[] p = rails.get(r).points();
			// Points are x,y,z triples, so a segment joins the point at i to the one at i+3. Nine
			// values give 3 points and 2 segments; a rail with one point gives none.
			for (int i = 0; i + 5 < p.length; i += 3) {
				segments.add(new Segment(r, p[i], p[i + 1], p[i + 2], p[i + 3], p[i + 4], p[i + 5]));
			}
		}
		// 均匀网格分桶，控制成对测试量。
		Map<Long, List<Segment>> cells = new HashMap<>();
		for (Segment s : segments) {
			// A segment goes into every cell its x/z bounding box touches: x from 10 to 70 and z
			// from -5 to 5 covers cells x 0..1 by z -1..0, which is four cells.
			long minCx = (long) Math.floor(Math.min(s.x1, s.x2) / CELL);
			long maxCx = (long) Math.floor(Math.max(s.x1, s.x2) / CELL);
			long minCz = (long) Math.floor(Math.min(s.z1, s.z2) / CELL);
			long maxCz = (long) Math.floor(Math.max(s.z1, s.z2) / CELL);
			for (long cx = minCx; cx <= maxCx; cx++) {
				for (long cz = minCz; cz <= maxCz; cz++) {
					// The two cell indices are folded into one long key.
					cells.computeIfAbsent(cx * 1_000_003L + cz, k -> new ArrayList<>()).add(s);
				}
			}
		}
		Map<String, Set<String>> result = new HashMap<>();
		for (List<Segment> cell : cells.values()) {
			for (int a = 0; a < cell.size(); a++) {
				for (int b = a + 1; b < cell.size(); b++) {
					Segment p = cell.get(a), q = cell.get(b);
					if (p.rail == q.rail) continue;
					String pid = rails.get(p.rail).id(), qid = rails.get(q.rail).id();
					// A pair already found in another cell is not tested again.
					if (result.getOrDefault(pid, Set.of()).contains(qid)) continue;
					double[] pPts = rails.get(p.rail).points(), qPts = rails.get(q.rail).points();
					// If any end of one rail is within END_MARGIN of an end of the other, the
					// whole rail pair is skipped, not just this segment pair.
					if (sharesEnd(pPts, qPts)) continue;
					if (crosses(p, q, pPts, qPts)) {
						result.computeIfAbsent(pid, k -> new HashSet<>()).add(qid);
						result.computeIfAbsent(qid, k -> new HashSet<>()).add(pid);
					}
				}
			}
		}
		return result;
	}

	private static boolean crosses(Segment p, Segment q, double[] pPoints, double[] qPoints) {
		double rx = p.x2 - p.x1, rz = p.z2 - p.z1;
		double sx = q.x2 - q.x1, sz = q.z2 - q.z1;
		double denom = rx * sz - rz * sx;
		if (Math.abs(denom) < 1e-9) return false; // 平行或近似平行：不算交叉
		// t is the position along p and u the position along q where the two lines meet; each runs
		// from 0 at the segment's first point to 1 at its second.
		double t = ((q.x1 - p.x1) * sz - (q.z1 - p.z1) * sx) / denom;
		double u = ((q.x1 - p.x1) * rz - (q.z1 - p.z1) * rx) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1) return false; // 交点不在两条线段上
		double ix = p.x1 + rx * t, iz = p.z1 + rz * t;
		// Heights are interpolated at the meeting point on each segment. For p rising from y 10 to
		// 20, t 0.5 gives 15, and a q height of 16 is within the 3 m tolerance.
		double py = p.y1 + (p.y2 - p.y1) * t, qy = q.y1 + (q.y2 - q.y1) * u;
		// 高度差超过容差：上下层立体交叉，不算同平面交叉。
		if (Math.abs(py - qy) > HEIGHT_TOLERANCE) return false;
		return !nearEnd(pPoints, ix, iz) && !nearEnd(qPoints, ix, iz); // 靠近任一轨道端点视为汇流
	}

	private static boolean sharesEnd(double[] a, double[] b) {
		int al = a.length - 3, bl = b.length - 3;
		return nearEnd(b, a[0], a[2]) || nearEnd(b, a[al], a[al + 2])
				|| nearEnd(a, b[0], b[2]) || nearEnd(a, b[bl], b[bl + 2]);
	}

	/**
	 * True when (x, z) is within END_MARGIN of the first or last point; y is ignored.
	 */
	private static boolean nearEnd(double[] pts, double x, double z) {
		int last = pts.length - 3;
		return Math.hypot(pts[0] - x, pts[2] - z) < END_MARGIN
				|| Math.hypot(pts[last] - x, pts[last + 2] - z) < END_MARGIN;
	}

	/** 轨道几何：id + 多段线点序列 x,y,z。 */
	public record RailLine(String id, double[] points) {
	}

	/** 单条线段，rail 为所属轨道在输入列表中的下标。 */
	private record Segment(int rail, double x1, double y1, double z1, double x2, double y2, double z2) {
	}
}
