/*
 * Builds an ordered node path through the rail graph, starting from one segment and following
 * nodes that have exactly two connections. walkChain returns the manual chain from
 * RailChainSelection when its anchor matches the segment, and otherwise walks the graph.
 * walkChainAuto seeds [start, end], grows forward from end, and grows backward from start unless
 * the forward walk already closed a ring. Growth stops at a node with any other connection count,
 * on meeting the chain's opposite end, or once the size limit is passed.
 */
package cn.garvelio.rte.data;

import java.util.ArrayList;
import java.util.List;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

/**
 * 沿度为 2 的节点把首尾相接的轨道走成一串节点（开放链或闭环）。
 */
public final class RailChainSmoother {

	/** 走链节点数上限。 */
	private static final int MAX_NODES = 64;
	/** 折角判定阈值（5 度）。 */
	private static final double KINK_THRESHOLD_RAD = Math.toRadians(5);

	private RailChainSmoother() {
	}

	public record ChainReport(
			int nodeCount,
			boolean ring,
			List<Position> kinkNodes,
			Double minRadiusMeters,
			double maxGradePermille) {
	}

	/**
	 * 若手选链覆盖 [startNode,endNode]，返回手选链；
	 * 否则自图按度 2 逐步延展走链。
	 */
	@SuppressWarnings("null")
	static List<Position> walkChain(MinecraftClientData data, Position startNode, Position endNode) {
		final List<Position> manual = RailChainSelection.resolve(startNode, endNode);
		if (manual != null) {
			return manual;
		}
		return walkChainAuto(data, startNode, endNode);
	}

	/** 纯按图逐度 2 延展走链，不受手选链影响；闭环时首尾节点相同。 */
	public static List<Position> walkChainAuto(MinecraftClientData data, Position startNode, Position endNode) {
		final List<Position> chain = new ArrayList<>();
		chain.add(startNode);
		chain.add(endNode);
		extend(data, chain, true);
		// A closed ring already has its first and last nodes equal, so no backward walk is needed.
		if (!chain.get(0).equals(chain.get(chain.size() - 1))) {
			extend(data, chain, false);
		}
		return chain;
	}

	private static void extend(MinecraftClientData data, List<Position> chain, boolean useEnd) {
		// The loop runs while size ≤ 64, so one more node can still be added, giving a chain of up
		// to 65 nodes.
		while (chain.size() <= MAX_NODES) {
			final Position prev = useEnd ? chain.get(chain.size() - 2) : chain.get(1);
			final Position cur = useEnd ? chain.get(chain.size() - 1) : chain.get(0);
			final Object2ObjectOpenHashMap<Position, Rail> conns = data.positionsToRail.get(cur);
			// A junction or a dead end, meaning anything other than two neighbour entries, ends
			// the walk.
			if (conns == null || conns.size() != 2) {
				return;
			}
			Position nxt = null;
			// The neighbour that is not prev is taken; if neither matches prev, the last one
			// iterated wins.
			for (Position p : conns.keySet()) {
				if (!p.equals(prev)) {
					nxt = p;
				}
			}
			if (nxt == null) {
				return;
			}
			// On reaching the opposite end, the tail walk appends it once so a ring starts and
			// ends on the same node; the front walk returns without adding.
			if (nxt.equals(useEnd ? chain.get(0) : chain.get(chain.size() - 1))) {
				if (useEnd) {
					chain.add(nxt);
				}
				return;
			}
			if (useEnd) {
				chain.add(nxt);
			} else {
				chain.add(0, nxt);
			}
		}
	}

	private static double horizontalDistanceSquared(BezierCurve.Vec3 point, Position node) {
		final double dx = point.x - node.getX();
		final double dz = point.z - node.getZ();
		return dx * dx + dz * dz;
	}

	static Rail railBetween(MinecraftClientData data, Position a, Position b) {
		final Object2ObjectOpenHashMap<Position, Rail> conns = data.positionsToRail.get(a);
		// This is a directional lookup of the rail stored for a → b.
		return conns == null ? null : conns.get(b);
	}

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
