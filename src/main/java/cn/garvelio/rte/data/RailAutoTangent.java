/*
 * Adjusts the two extra end angles of the rail running from posStart to posEnd so that each end
 * lines up with the best-aligned neighbouring rail at that node. apply finds the rail in the
 * simulator's positionsToRail map and measures its horizontal direction at each end with
 * departureRad. It asks continuationDelta for a small correction at each end, then stores the new
 * angles, rebuilds the rail geometry and its auto Bezier, and mirrors the result onto the reverse
 * rail. On a class_3218 world both rails are then sent on through MtrBridge.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.track.RailTrackPath;

import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

/**
 * 按相邻轨道的方向细修一段轨两端的附加角（extraAngle1/2），
 * 使其与节点处的邻轨相切接续。
 */
public final class RailAutoTangent {

	/** 最小细修角（0.5 度），低于此值不调。 */
	private static final double MIN_REFINE_RAD = Math.toRadians(0.5);
	/** 最大细修角（15 度），超过此值不调。 */
	private static final double MAX_REFINE_RAD = Math.toRadians(15.0);
	/** 邻轨方向与本轨方向的最低余弦得分，低于此值不视为相切延续。 */
	private static final double MIN_CONTINUATION_SCORE = 0.3;

	/** 细修 posStart→posEnd 这段轨两端的附加角；前提不满足时保持原值。 */
	public static void apply(class_1937 world, class_2338 posStart, class_2338 posEnd) {
		// When the config switch is off, nothing is looked up and no angle changes.
		if (!RTEConfig.enableAutoTangent) {
			return;
		}
		try {
			Simulator simulator = MtrBridge.simulator(world);
			if (simulator == null) {
				return;
			}
			Position p1 = MtrBridge.position(posStart);
			Position p2 = MtrBridge.position(posEnd);
			Rail rail = railBetween(simulator, p1, p2);
			// The rail is looked up in the direction p1 → p2; only rails implementing
			// RailExtraSupplier carry the extra angles that get adjusted.
			if (rail == null || !(rail instanceof RailExtraSupplier extra)) {
				return;
			}
			double ext1 = extra.getExtraAngle1Rad();
			double ext2 = extra.getExtraAngle2Rad();
			// 两端的几何离开方向；p2 端取反得到自 p2 进入本轨的方向。
			Double geo1 = departureRad(rail, p1);
			Double geo2 = departureRad(rail, p2);
			// geo2 points from p2 into the rail, so adding π gives the travel direction out past
			// p2; for example, a departure of 0 becomes π.
			Double geoFwd2 = geo2 == null ? null : Double.valueOf(wrap(geo2 + Math.PI)); // 自 p2 进入本轨
			// At p1 the neighbour's departure is flipped before it is compared, because a tangent
			// continuation leaves p1 the opposite way; at p2 the neighbour's departure is compared
			// as it is.
			Double adj1 = continuationDelta(simulator, p1, p2, rail, geo1, true);
			Double adj2 = continuationDelta(simulator, p2, p1, rail, geoFwd2, false);
			if (adj1 == null && adj2 == null) {
				return; // 两端都无需细修
			}
			// Corrections are added to the stored angles rather than replacing them, and a null
			// keeps that end as it was; for example, ext1 0.10 plus adj1 0.05 gives 0.15.
			double n1 = adj1 == null ? ext1 : wrap(ext1 + adj1);
			double n2 = adj2 == null ? ext2 : wrap(ext2 + adj2);

			extra.setExtraAngle1Rad(n1);
			extra.setExtraAngle2Rad(n2);
			// The geometry is rebuilt from the same n1 and n2 that were just stored, so the
			// derived rail data matches the saved angles.
			RailAngleExtra.rebuildRailMath(rail, n1, n2);
			extra.regenerateAutoBezier();

			// 同段反向轨：两端角度互换并加 π。
			Rail reverse = railBetween(simulator, p2, p1);
			if (reverse != null && reverse != rail && reverse instanceof RailExtraSupplier rExtra) {
				// The reverse rail runs p2 → p1, so its first end takes this rail's second angle
				// turned by π; for example, n2 = 0.2 gives r1 = 0.2 − π ≈ −2.94.
				double r1 = wrap(n2 + Math.PI);
				double r2 = wrap(n1 + Math.PI);
				rExtra.setExtraAngle1Rad(r1);
				rExtra.setExtraAngle2Rad(r2);
				RailAngleExtra.rebuildRailMath(reverse, r1, r2);
				rExtra.regenerateAutoBezier();
			}

			// 仅在服务端世界中把最终结果同步出去。
			if (!(world instanceof class_3218 sw)) {
				return;
			}
			MtrBridge.sendRailToServer(sw, rail);
			// The reverse rail is sent only when it is a different object with a different hex id,
			// so one rail is not sent twice.
			if (reverse != null && reverse != rail && !reverse.getHexId().equals(rail.getHexId())) {
				MtrBridge.sendRailToServer(sw, reverse);
			}
		} catch (Exception e) {
			// Any exception is logged and swallowed; setters that already ran before the failure
			// are not undone.
			RTE.LOGGER.error("[AutoTangent] failed", e);
		}
	}

	private RailAutoTangent() {
	}

	/**
	 * 在 {@code node} 上找一条非本轨的邻轨，其方向与 {@code geoForward} 的余弦得分
	 * 高于 {@link #MIN_CONTINUATION_SCORE} 且最高者；若角度差在
	 * [{@link #MIN_REFINE_RAD}, {@link #MAX_REFINE_RAD}] 内则返回该差值，否则 null。
	 *
	 * @param fromStart node 是否为 newRail 的起点（决定邻轨方向是否取反）
	 */
	@SuppressWarnings("null")
	private static Double continuationDelta(Simulator simulator, Position node, Position other,
			Rail newRail, Double geoForward, boolean fromStart) {
		if (geoForward == null) {
			return null;
		}
		final Object2ObjectOpenHashMap<Position, Rail> connections = simulator.positionsToRail.get(node);
		if (connections == null || connections.isEmpty()) {
			return null;
		}
		Double best = null;
		// Starting at the threshold means a neighbour must score a cosine above 0.3, about 72.5°
		// of misalignment, before it is considered.
		double bestScore = MIN_CONTINUATION_SCORE;
		for (Map.Entry<Position, Rail> entry : connections.entrySet()) {
			// The entry keyed by the other end is this rail itself, so it cannot be a
			// continuation.
			if (entry.getKey().equals(other)) {
				continue; // 本轨另一端，非相切延续
			}
			Rail adj = entry.getValue();
			if (adj == null || adj == newRail) {
				continue;
			}
			Double adjDep = departureRad(adj, node);
			if (adjDep == null) {
				continue;
			}
			double ideal = fromStart ? wrap(adjDep + Math.PI) : adjDep;
			// The cosine rewards alignment; a 0.1 rad difference scores about 0.995.
			double score = Math.cos(ideal - geoForward);
			if (score > bestScore) {
				bestScore = score;
				// Wrapping keeps the delta in (−π, π]; for example, ideal 3.1 and geoForward −3.1
				// give a raw 6.2, which becomes about −0.083.
				best = wrap(ideal - geoForward);
			}
		}
		if (best == null) {
			return null;
		}
		double mag = Math.abs(best);
		// Only the best-scoring neighbour is range-checked; 0.005 rad (about 0.3°) is too small
		// and 0.3 rad (about 17°) too large, so both return null.
		if (mag < MIN_REFINE_RAD || mag > MAX_REFINE_RAD) {
			return null;
		}
		return best;
	}

	/** rail 在 node 端离开方向的水平角；轨太短、node 不在端点附近或方向退化时返 null。 */
	@SuppressWarnings("null")
	static Double departureRad(Rail rail, Position node) {
		try {
			final RailTrackPath path = new RailTrackPath(rail);
			final double length = path.length();
			// Rails shorter than one block, or with a non-finite length, have no usable direction.
			if (!Double.isFinite(length) || length < 1) {
				return null;
			}
			final BezierCurve.Vec3 start = path.sampleByDistance(0).position();
			final BezierCurve.Vec3 end = path.sampleByDistance(length).position();
			final double startDistSq = horizontalDistanceSquared(start, node);
			final double endDistSq = horizontalDistanceSquared(end, node);
			// The node must lie within 3 blocks horizontally (9 squared) of one endpoint.
			if (Math.min(startDistSq, endDistSq) > 9.0) {
				return null;
			}
			// On a tie, the start end is chosen.
			final boolean atStart = startDistSq <= endDistSq;
			// The direction is sampled 2 blocks inward, or half the length on short rails; a rail
			// of length 3 samples at 1.5.
			final double sample = Math.min(2.0, length / 2.0);
			final BezierCurve.Vec3 nearest = atStart ? start : end;
			final BezierCurve.Vec3 inside = atStart ? path.sampleByDistance(sample).position()
					: path.sampleByDistance(length - sample).position();
			final double dirX = inside.x - nearest.x;
			final double dirZ = inside.z - nearest.z;
			// Points closer than 0.001 horizontally give no reliable direction.
			if (dirX * dirX + dirZ * dirZ < 1.0e-6) {
				return null;
			}
			// The angle lies in the x–z plane: 0 along +x and π/2 along +z.
			return Math.atan2(dirZ, dirX);
		} catch (Exception e) {
			return null;
		}
	}

	private static double horizontalDistanceSquared(BezierCurve.Vec3 point, Position node) {
		final double dx = point.x - node.getX();
		final double dz = point.z - node.getZ();
		return dx * dx + dz * dz;
	}

	private static Rail railBetween(Simulator simulator, Position start, Position end) {
		final Object2ObjectOpenHashMap<Position, Rail> connections = simulator.positionsToRail.get(start);
		return connections == null ? null : connections.get(end);
	}

	/**
	 * Maps any angle into (−π, π]; for example, 3π/2 becomes −π/2 and −π becomes π.
	 */
	private static double wrap(double angle) {
		angle %= Math.PI * 2;
		if (angle <= -Math.PI) {
			angle += Math.PI * 2;
		} else if (angle > Math.PI) {
			angle -= Math.PI * 2;
		}
		return angle;
	}
}
