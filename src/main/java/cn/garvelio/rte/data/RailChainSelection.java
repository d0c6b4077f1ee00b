/*
 * Holds one static, shared, manually chosen chain of node positions together with an anchor
 * segment that the chain must keep. adopt stores a copy, and resolve hands out a copy only when
 * asked about that anchor pair in either direction. trim shrinks either end but refuses any cut
 * that would break the anchor pair's adjacency. extensionCandidates lists graph neighbours of an
 * end that are not already in the chain, and extend appends one. The state lasts until reset or
 * the next adopt.
 */
package cn.garvelio.rte.data;

import java.util.ArrayList;
import java.util.List;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

/**
 * 手选节点链：nodes 为有序节点路径 [n0,...,nk]，
 * anchorA/anchorB 为链中必须保留的锚段两端。
 */
public final class RailChainSelection {

	private static final int MIN_NODES = 2;

	private static List<Position> nodes;
	private static Position anchorA;
	private static Position anchorB;

	private RailChainSelection() {
	}

	/** 是否有有效的手选链（≥2 节点）。 */
	public static boolean isManual() {
		// A null chain or one with fewer than two nodes counts as no chain.
		return nodes != null && nodes.size() >= MIN_NODES;
	}

	/**
	 * 若手选链的锚段正是 [start,end]（任一方向），返回链的副本；
	 * 否则 null。
	 */
	public static List<Position> resolve(Position start, Position end) {
		if (!isManual() || anchorA == null || anchorB == null) {
			return null;
		}
		final boolean direct = anchorA.equals(start) && anchorB.equals(end);
		final boolean reversed = anchorA.equals(end) && anchorB.equals(start);
		// A fresh copy is returned in stored order, even when the anchor was matched reversed.
		return (direct || reversed) ? new ArrayList<>(nodes) : null;
	}

	/** 清空手选链。 */
	public static void reset() {
		nodes = null;
		anchorA = null;
		anchorB = null;
	}

	/**
	 * 采用给定节点链作为手选链，start/end 为锚段；
	 * 链不足 2 节点时清空。
	 */
	public static void adopt(List<Position> chain, Position start, Position end) {
		if (chain == null || chain.size() < MIN_NODES) {
			reset();
			return;
		}
		// The chain is copied; the anchors are not checked against it here.
		nodes = new ArrayList<>(chain);
		anchorA = start;
		anchorB = end;
	}

	/** 当前链节点数，无链时为 0。 */
	public static int size() {
		return nodes == null ? 0 : nodes.size();
	}

	public static List<Position> view() {
		// List.copyOf gives an unmodifiable snapshot and rejects null elements.
		return nodes == null ? List.of() : List.copyOf(nodes);
	}

	/** 能否自头(true)/尾(false)缩掉一个节点且仍保留锚段。 */
	public static boolean canTrim(boolean atFront) {
		// A two-node chain is never trimmable.
		if (!isManual() || nodes.size() <= MIN_NODES) {
			return false;
		}
		final List<Position> next = new ArrayList<>(nodes);
		// The removal is tried on a copy; with [a,b,c] and anchor (a,b), trimming the back leaves
		// [a,b] and passes, while trimming the front leaves [b,c] and fails.
		next.remove(atFront ? 0 : next.size() - 1);
		return containsAnchorSegment(next);
	}

	public static boolean trim(boolean atFront) {
		if (!isManual() || nodes.size() <= MIN_NODES) {
			return false;
		}
		final List<Position> next = new ArrayList<>(nodes);
		if (atFront) {
			next.remove(0);
		} else {
			next.remove(next.size() - 1);
		}
		// The stored chain is replaced only if the anchor pair is still adjacent.
		if (!containsAnchorSegment(next)) {
			return false;
		}
		nodes = next;
		return true;
	}

	/**
	 * 列出链头（尾）节点在 MTR 轨道图中直接相连、
	 * 且不在链内的节点。
	 */
	public static List<Position> extensionCandidates(MinecraftClientData data, boolean atFront) {
		final List<Position> out = new ArrayList<>();
		if (!isManual() || data == null) {
			return out;
		}
		final Position end = atFront ? nodes.get(0) : nodes.get(nodes.size() - 1);
		// isManual guarantees at least two nodes, so the neighbour of the end always exists.
		final Position prev = atFront ? nodes.get(1) : nodes.get(nodes.size() - 2);
		final Object2ObjectOpenHashMap<Position, Rail> conns = data.positionsToRail.get(end);
		if (conns == null) {
			return out;
		}
		for (Position p : conns.keySet()) {
			if (p.equals(prev) || nodes.contains(p)) {
				continue;
			}
			out.add(p);
		}
		return out;
	}

	public static boolean extend(Position picked, boolean atFront) {
		// Duplicates are rejected, so the chain never revisits a node through this method.
		if (!isManual() || picked == null || nodes.contains(picked)) {
			return false;
		}
		if (atFront) {
			// This mutates the stored list in place, which adopt and trim always create as an
			// ArrayList.
			nodes.add(0, picked);
		} else {
			nodes.add(picked);
		}
		return true;
	}

	private static boolean containsAnchorSegment(List<Position> cand) {
		if (anchorA == null || anchorB == null) {
			// Without anchors, any candidate passes.
			return true;
		}
		// Consecutive pairs are scanned, matching the anchor in either orientation.
		for (int i = 0; i + 1 < cand.size(); ++i) {
			final Position s = cand.get(i);
			final Position e = cand.get(i + 1);
			if ((s.equals(anchorA) && e.equals(anchorB)) || (s.equals(anchorB) && e.equals(anchorA))) {
				return true;
			}
		}
		return false;
	}
}
