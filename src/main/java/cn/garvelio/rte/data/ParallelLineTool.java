/*
 * Copies a chosen stretch of train track sideways, working from the client's rail map. It first
 * resolves the node chain between two picked blocks. It prefers a manual selection, then a
 * breadth-first path extended along unbranched ends, and finally a chain walk. One pass then
 * computes a horizontal right-hand unit vector for each node and snaps the offset node to whole
 * blocks, filling the shared `rights` and `offsetNodes` maps. A node-placement packet is sent
 * next. A second pass then reads both maps to rebuild each source rail between adjacent chain
 * nodes at the offset endpoints, sending one update packet per rebuilt rail.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.mixin.RailAccessor;
import cn.garvelio.rte.network.PacketPlaceParallelNodes;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.track.RailTrackPath;
import cn.garvelio.rte.util.RailRebuildHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mapping.mtr.Init;
import org.mtr.client.MinecraftClientData;

// 平行线航点：每个节点放一个航点，然后用平行位置拟合新轨道。
public final class ParallelLineTool {

	// 复制选中区间，并把副本向右或向左偏移。
	public static int copyParallel(BlockPos startBlockPos, BlockPos endBlockPos, double spacing, boolean rightSide) {
		// Same as the full overload with `mirrorOneWay` false, so speed limits and render
		// direction are copied unchanged.
		return copyParallel(startBlockPos, endBlockPos, spacing, rightSide, false);
	}

	// 复制选中区间，并在需要时镜像单车道成双向。
	public static int copyParallel(BlockPos startBlockPos, BlockPos endBlockPos, double spacing, boolean rightSide, boolean mirrorOneWay) {
		// Returns how many segments were rebuilt and sent. It returns 0 when the chain has fewer
		// than two nodes or fewer than two nodes got an offset.
		final MinecraftClientData data = MinecraftClientData.getInstance();
		final Position startNode = Init.blockPosToPosition(startBlockPos);
		final Position endNode = Init.blockPosToPosition(endBlockPos);

		// A manual selection wins only when it holds at least two nodes. Otherwise the map search
		// runs.
		final List<Position> manualChain = RailChainSelection.resolve(startNode, endNode);
		List<Position> chain;

		if (manualChain != null && manualChain.size() >= 2) {
			chain = manualChain;
		} else {
			chain = findPath(data, startNode, endNode);
			if (chain == null) {
				chain = RailChainSmoother.walkChain(data, startNode, endNode);
			} else {
			        // Only a path found by `findPath` is grown past its ends. The list is mutated
			        // in place.
			        extendOutwards(data, chain);
			}
		}
		if (chain.size() < 2) {
			return 0;
		}

		// A closed loop repeats its first node at the end. The size limit keeps a back-and-forth
		// chain such as A, B, A from counting as a ring. `nodeCount` drops the repeated node so it
		// is not offset twice.
		final boolean ring = chain.size() > 3 && chain.get(0).equals(chain.get(chain.size() - 1));
		final int nodeCount = ring ? chain.size() - 1 : chain.size();
		final double side = rightSide ? 1.0 : -1.0;

		// 1. 每个节点的右方向：链首尾用单侧旁向量，中间用入射/出射切线求和。
		final Map<Position, double[]> rights = new LinkedHashMap<>();
		final Map<Position, Position> offsetNodes = new LinkedHashMap<>();
		final List<long[]> nodePlacements = new ArrayList<>();
		double[] lastRight = null;
		long[] lastDelta = null;

		for (int i = 0; i < nodeCount; i++) {
			final Position node = chain.get(i);
			// At an open end, the missing neighbour falls back to the node itself, which makes
			// that side's tangent null. In a ring, the first node takes the last distinct node as
			// `prev`, and the last counted node's `next` is the repeated closing entry, i.e. the
			// first node.
			final Position prev = i == 0 ? (ring ? chain.get(nodeCount - 1) : node) : chain.get(i - 1);
			final Position next = i == nodeCount - 1 && !ring ? node : chain.get((i + 1) % chain.size() == 0 ? 1 : i + 1);

			final double[] fwd = node.equals(next) ? null : tangentAtNode(data, node, next);
			final double[] bwd = node.equals(prev) ? null : tangentAtNode(data, node, prev);

			double tx;
			double tz;
			// `fwd` points toward `next` and `bwd` points toward `prev`, so `fwd - bwd` bisects
			// the bend. For prev to the west and next to the north, (0,1) - (-1,0) = (1,1), which
			// normalises to about (0.707, 0.707).
			if (fwd != null && bwd != null) {
				tx = fwd[0] - bwd[0];
				tz = fwd[1] - bwd[1];
			} else if (fwd != null) {
				tx = fwd[0];
				tz = fwd[1];
			} else if (bwd != null) {
				// Only the backward tangent exists here, so it is negated to face along the chain.
				tx = -bwd[0];
				tz = -bwd[1];
			} else {
				// With no usable rail tangent, the straight chord from `prev` to `next` is used
				// instead.
				tx = next.getX() - prev.getX();
				tz = next.getZ() - prev.getZ();
			}

			double horizontal = Math.sqrt(tx * tx + tz * tz);
			// Opposite tangents can cancel to zero (for example when the track doubles back), so
			// the chord is tried as a second fallback.
			if (horizontal < 1.0E-6) {
				tx = next.getX() - prev.getX();
				tz = next.getZ() - prev.getZ();
				horizontal = Math.sqrt(tx * tx + tz * tz);
			}

			// A node with no horizontal direction gets no entry in `rights` or `offsetNodes`. Any
			// segment touching it later fails in `createOffsetSegment`.
			if (horizontal < 1.0E-6) {
				continue;
			}

			tx /= horizontal;
			tz /= horizontal;
			// The tangent is rotated a quarter turn, (-tz, tx), then flipped by `side`. A tangent
			// of (1,0) gives (0,1) for the right side and (0,-1) for the left.
			final double rx = -tz * side;
			final double rz = tx * side;
			rights.put(node, new double[]{rx, rz});

			final double exactX = node.getX() + rx * spacing;
			final double exactZ = node.getZ() + rz * spacing;
			long offX;
			long offZ;
			// The edge counts as parallel when this node's right vector matches the previous one
			// within 0.0001 on both axes.
			final boolean parallelEdge = lastRight != null
				&& Math.abs(rx - lastRight[0]) < 0.0001
				&& Math.abs(rz - lastRight[1]) < 0.0001;
			// 直线节点对齐到连续的整数位移，因此相邻的航点不会交替不规则对角线步长。
			if (parallelEdge && lastDelta != null) {
				offX = node.getX() + lastDelta[0];
				offZ = node.getZ() + lastDelta[1];
			} else {
				// The four floor/ceil corners around the exact point are scored, starting from the
				// rounded point. With spacing 4 and right (0.707, 0.707), the exact point is
				// (2.83, 2.83). The corner (3,3) scores 0.24 (distance error only). The corner
				// (2,3) scores about 0.39 + 0.0196·16 ≈ 0.70, so (3,3) wins. The rounded point
				// stays if every corner coincides with the node.
				offX = Math.round(exactX);
				offZ = Math.round(exactZ);
				double bestError = Double.MAX_VALUE;
				for (long cx : new long[]{(long) Math.floor(exactX), (long) Math.ceil(exactX)}) {
					for (long cz : new long[]{(long) Math.floor(exactZ), (long) Math.ceil(exactZ)}) {
						final double vx = cx - node.getX();
						final double vz = cz - node.getZ();
						final double dist = Math.sqrt(vx * vx + vz * vz);
						if (dist < 1.0E-6) {
							continue;
						}
						// 同时考虑与间距的距离误差和与右方向的方向误差。
						final double distError = Math.abs(dist - spacing);
						final double dirError = 1.0 - (vx * rx + vz * rz) / dist;
						final double error = distError + dirError * spacing * 4.0;
						if (error < bestError) {
							bestError = error;
							offX = cx;
							offZ = cz;
						}
					}
				}
				// The chosen integer delta is stored here only. Later straight nodes reuse it
				// unchanged until the right vector changes.
				lastDelta = new long[]{offX - node.getX(), offZ - node.getZ()};
			}
			lastRight = new double[]{rx, rz};

			// The offset node keeps the source node's height.
			final Position offsetPosition = new Position(offX, node.getY(), offZ);
			offsetNodes.put(node, offsetPosition);
			// Each entry packs the offset block first and the source block second.
			nodePlacements.add(new long[]{
				new BlockPos((int) offX, (int) node.getY(), (int) offZ).asLong(),
				Init.positionToBlockPos(node).asLong()
			});
		}

		if (offsetNodes.size() < 2) {
			return 0;
		}

		// 在服务器上放置匹配的航点。
		PacketPlaceParallelNodes.sendPlaceC2S(nodePlacements);

		// 按原始相邻顺序重建每一段平行轨道，并通过更新包发送。
		int created = 0;
		// The loop covers every adjacent pair of the full chain. In a ring this includes the
		// closing pair back to the first node, which reuses that node's offset entry.
		for (int i = 0; i < chain.size() - 1; i++) {
			if (createOffsetSegment(data, chain.get(i), chain.get(i + 1), rights, offsetNodes, spacing, side, mirrorOneWay)) {
				created++;
			}
		}
		return created;
	}

	// 链端点只有两条连接时，沿另一条连接向外延伸链。
	private static void extendOutwards(MinecraftClientData data, List<Position> chain) {
		for (int direction = 0; direction < 2; direction++) {
			final boolean forward = direction == 0;
			while (chain.size() < 512) {
				final Position tip = forward ? chain.get(chain.size() - 1) : chain.get(0);
				final Position inner = forward ? chain.get(chain.size() - 2) : chain.get(1);
				final Object2ObjectOpenHashMap<Position, Rail> connections = data.positionsToRail.get(tip);
				if (connections == null || connections.size() != 2) {
					break;
				}
				Position next = null;
				// With exactly two connections, one of them is `inner`, so `next` ends up as the
				// other.
				for (Position candidate : connections.keySet()) {
					if (!candidate.equals(inner)) {
						next = candidate;
					}
				}
				if (next == null || chain.contains(next)) {
					break;
				}
				if (forward) {
					chain.add(next);
				} else {
					chain.add(0, next);
				}
			}
		}
	}

	// 在客户端的已知地图上执行受限 BFS，
	// 找到 start 到 end 的拓扑最短路径。
	private static List<Position> findPath(MinecraftClientData data, Position start, Position end) {
		// Returns null for a single-node request, so the caller falls back to the chain walk.
		if (start.equals(end)) {
			return null;
		}
		// `cameFrom` serves both as the visited set and as the back-link table. The start links to
		// itself so the rebuild loop has a stop value.
		final Map<Position, Position> cameFrom = new LinkedHashMap<>();
		final ArrayDeque<Position> queue = new ArrayDeque<>();
		queue.add(start);
		cameFrom.put(start, start);
		int visited = 0;

		// The search gives up after 4096 dequeued nodes and returns null, like an unreachable end.
		// Since the search is breadth-first, the first time `end` is dequeued it has the fewest
		// hops.
		while (!queue.isEmpty() && visited < 4096) {
			final Position current = queue.poll();
			visited++;
			if (current.equals(end)) {
				final List<Position> path = new ArrayList<>();
				Position node = end;
				while (!node.equals(start)) {
					path.add(0, node);
					node = cameFrom.get(node);
					if (node == null) {
						return null;
					}
				}
				path.add(0, start);
				return path.size() >= 2 ? path : null;
			}
			final Object2ObjectOpenHashMap<Position, Rail> connections = data.positionsToRail.get(current);
			if (connections == null) {
				continue;
			}
			for (Position neighbour : connections.keySet()) {
				if (!cameFrom.containsKey(neighbour)) {
					cameFrom.put(neighbour, current);
					queue.add(neighbour);
				}
			}
		}

		return null;
	}

	// 节点与相邻节点之间的轨道在该节点处离开方向的水平单位切线。
	private static double[] tangentAtNode(MinecraftClientData data, Position node, Position neighbour) {
		// Any failure, a missing rail, or a rail of 0.5 blocks or shorter returns null, which
		// makes the caller fall back to the chord.
		try {
			final Rail rail = RailChainSmoother.railBetween(data, node, neighbour);
			if (rail == null || !(rail instanceof RailExtraSupplier extra)) {
				return null;
			}
			final RailTrackPath path = new RailTrackPath(rail);
			final double length = path.length();
			if (!Double.isFinite(length) || !(length > 0.5)) {
				return null;
			}
			final BezierCurve.Vec3 a = path.sampleByDistance(0.0).position();
			final BezierCurve.Vec3 b = path.sampleByDistance(length).position();
			// The probe distance is at most 2 blocks, and a quarter of the rail when shorter. For
			// a 6-block rail it is 1.5.
			final double probe = Math.min(2.0, length / 4.0);
			final boolean startIsNode = sq(a.x - node.getX(), a.z - node.getZ())
					<= sq(b.x - node.getX(), b.z - node.getZ());
			// 从靠近节点的一端向内采样。
			final BezierCurve.Vec3 origin = startIsNode ? a : b;
			final BezierCurve.Vec3 probePoint = path.sampleByDistance(startIsNode ? probe : length - probe).position();
			final double dx = probePoint.x - origin.x;
			final double dz = probePoint.z - origin.z;
			final double h = Math.sqrt(dx * dx + dz * dz);
			return h > 1.0E-6 ? new double[]{dx / h, dz / h} : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Squared horizontal length of the vector (a, b), used only for comparing distances.
	 */
	private static double sq(double a, double b) {
		return a * a + b * b;
	}

	// 把源轨道平移到 offsetNodes 中的偏移端点并重建，然后发送更新。
	private static boolean createOffsetSegment(MinecraftClientData data, Position nodeA, Position nodeB,
		Map<Position, double[]> rights, Map<Position, Position> offsetNodes, double spacing, double side, boolean mirrorOneWay) {
		// Returns false, sending nothing, for non-train rails, endpoints that do not match the two
		// nodes, nodes without offsets, degenerate lengths, or a failed rebuild.
		final Rail source = RailChainSmoother.railBetween(data, nodeA, nodeB);
		if (source == null || !(source instanceof RailExtraSupplier extra)) {
			return false;
		}
		// 只处理火车轨道。
		if (source.getTransportMode() != TransportMode.TRAIN) {
			return false;
		}

		final Position pos1 = extra.getExtraPosition1();
		final Position pos2 = extra.getExtraPosition2();
		if (pos1 == null || pos2 == null) {
			return false;
		}
		// `firstNode` and `secondNode` are the rail's own end 1 and end 2. This keeps the rebuilt
		// rail's endpoint order the same as the source's.
		final Position firstNode = pos1.equals(nodeA) || pos1.equals(nodeB) ? pos1 : null;
		final Position secondNode = pos2.equals(nodeA) || pos2.equals(nodeB) ? pos2 : null;
		if (firstNode == null || secondNode == null) {
			return false;
		}
		final Position offsetFirst = offsetNodes.get(firstNode);
		final Position offsetSecond = offsetNodes.get(secondNode);
		final double[] rightFirst = rights.get(firstNode);
		final double[] rightSecond = rights.get(secondNode);
		if (offsetFirst == null || offsetSecond == null || rightFirst == null || rightSecond == null) {
			return false;
		}

		final RailTrackPath path = new RailTrackPath(source);
		final double length = path.length();
		if (!Double.isFinite(length) || length < 1.0) {
			return false;
		}

		// 确定采样路径的哪一端对应 firstNode。
		final BezierCurve.Vec3 sample0 = path.sampleByDistance(0.0).position();
		final BezierCurve.Vec3 sampleEnd = path.sampleByDistance(length).position();
		// The sampled path may run either way, so the sampled end nearer `firstNode` (horizontal
		// distance only) is taken as the start.
		final boolean startsAtFirst = distanceSquared(sample0, firstNode) <= distanceSquared(sampleEnd, firstNode);
		final BezierCurve.Vec3 startPoint = startsAtFirst ? sample0 : sampleEnd;
		final BezierCurve.Vec3 endPoint = startsAtFirst ? sampleEnd : sample0;

		// 每个原始端点的切线（沿轨道离开/进入该端点）。
		final double step = Math.min(2.0, length / 2.0);
		final BezierCurve.Vec3 startInner = path.sampleByDistance(startsAtFirst ? step : length - step).position();
		final BezierCurve.Vec3 endInner = path.sampleByDistance(startsAtFirst ? length - step : step).position();
		final double[] depStart = horizontalDirection(startPoint, startInner);
		final double[] depEnd = horizontalDirection(endInner, endPoint);
		if (depStart == null || depEnd == null) {
			return false;
		}

		final BezierCurve.Vec3 offStart = new BezierCurve.Vec3(offsetFirst.getX(), offsetFirst.getY(), offsetFirst.getZ());
		final BezierCurve.Vec3 offEnd = new BezierCurve.Vec3(offsetSecond.getX(), offsetSecond.getY(), offsetSecond.getZ());
		final double chordX = offEnd.x - offStart.x;
		final double chordZ = offEnd.z - offStart.z;
		final double chordLength = Math.sqrt(chordX * chordX + chordZ * chordZ);
		// Offset endpoints less than one block apart horizontally are rejected.
		if (chordLength < 1.0) {
			return false;
		}

		final BezierCurve sourceBezier = extra.getBezierCurve();
		final boolean sourceIsCurved = sourceBezier != null;
		final double angleStart;
		final double angleEnd;
		final BezierCurve curve;
		if (!sourceIsCurved) {
			// 直线轨道：按端点顺序复制源角度，角度无效时改用弦方向。
			final double srcA1 = extra.getExtraAngle1Rad();
			final double srcA2 = extra.getExtraAngle2Rad();
			final boolean sameOrder = pos1.equals(firstNode);
			double a1 = sameOrder ? srcA1 : srcA2;
			double a2 = sameOrder ? srcA2 : srcA1;
			// A non-finite source angle is replaced by the chord heading for both ends. For
			// example, a chord of (0,5) gives atan2(5,0) = π/2.
			if (!Double.isFinite(a1) || !Double.isFinite(a2)) {
				a1 = Math.atan2(chordZ, chordX);
				a2 = a1;
			}
			angleStart = a1;
			angleEnd = a2;
			curve = null;
		} else {
			// 曲线轨道：按两端位移线性插值平移贝塞尔控制点。
			final List<BezierCurve.Vec3> src = sourceBezier.getPoints();
			if (src == null || src.size() < 2) {
				return false;
			}
			final BezierCurve.Vec3 srcFirst = src.get(0);
			final BezierCurve.Vec3 srcLast = src.get(src.size() - 1);
			// Which end of the control list is the start is decided by proximity to `offStart`.
			// The list is then read in that order.
			final boolean bezierStartsAtFirst = sq(srcFirst.x - offStart.x, srcFirst.z - offStart.z)
					<= sq(srcLast.x - offStart.x, srcLast.z - offStart.z);
			final double shiftFirstX = offStart.x - (bezierStartsAtFirst ? srcFirst.x : srcLast.x);
			final double shiftFirstZ = offStart.z - (bezierStartsAtFirst ? srcFirst.z : srcLast.z);
			final double shiftLastX = offEnd.x - (bezierStartsAtFirst ? srcLast.x : srcFirst.x);
			final double shiftLastZ = offEnd.z - (bezierStartsAtFirst ? srcLast.z : srcFirst.z);
			final List<BezierCurve.Vec3> controls = new ArrayList<>(src.size());
			final int last = src.size() - 1;
			for (int i = 0; i <= last; i++) {
				final BezierCurve.Vec3 point = src.get(bezierStartsAtFirst ? i : last - i);
				// The shift blends linearly from the start shift to the end shift. With four
				// controls, a start shift of (0,3) and an end shift of (3,0), control 1 (t = 1/3)
				// moves by (1,2).
				final double t = last == 0 ? 0.0 : (double) i / last;
				controls.add(new BezierCurve.Vec3(
					point.x + shiftFirstX + (shiftLastX - shiftFirstX) * t,
					point.y,
					point.z + shiftFirstZ + (shiftLastZ - shiftFirstZ) * t
				));
			}
			curve = new BezierCurve(0.1, controls);
			// A shifted curve that is non-finite or shorter than one block is rejected.
			if (!Double.isFinite(curve.getLength()) || curve.getLength() < 1.0) {
				return false;
			}
			// 端点角度取自首尾控制段的方向。
			final BezierCurve.Vec3 headNext = controls.get(1);
			final BezierCurve.Vec3 tailPrev = controls.get(controls.size() - 2);
			// Each end angle is the heading of its outer control leg, so the rebuilt rail leaves
			// along the shifted curve.
			angleStart = Math.atan2(headNext.z - offStart.z, headNext.x - offStart.x);
			angleEnd = Math.atan2(offEnd.z - tailPrev.z, offEnd.x - tailPrev.x);
		}

		// 在给定角度下用偏移端点重建轨道。
		final Rail[] rebuiltHolder = new Rail[1];
		RailAngleExtra.withAngles(angleStart, angleEnd, (startRad, endRad) ->
			rebuiltHolder[0] = RailRebuildHelper.rebuildWithEndpoints(
				source, offsetFirst, startRad, offsetSecond, endRad));
		final Rail rebuilt = rebuiltHolder[0];
		// Returning the same object as the source, or a rail without the extra interface, counts
		// as failure.
		if (rebuilt == null || rebuilt == source || !(rebuilt instanceof RailExtraSupplier rebuiltExtra)) {
			return false;
		}

		rebuiltExtra.setExtraAngle1Rad(angleStart);
		rebuiltExtra.setExtraAngle2Rad(angleEnd);

		if (curve == null) {
			// 直线：按端点角度重建轨道数学。
			rebuiltExtra.setPathModeRaw(0);
			RailAngleExtra.rebuildRailMath(rebuilt, angleStart, angleEnd);
		} else {
			rebuiltExtra.setPathModeRaw(3);
			rebuiltExtra.setBezier(curve);
			RailAngleExtra.rebuildRailMathFromBezier(rebuilt, curve);
		}

		// 可选：单向轨道交换两端限速并翻转渲染方向。
		if (mirrorOneWay) {
			// Only a rail with exactly one positive speed limit is treated as one-way. For s1 = 80
			// and s2 = 0 the limits become 0 and 80, and the render flag is toggled. Two-way or
			// fully closed rails are left as they are.
			final RailAccessor acc = (RailAccessor) rebuilt;
			final long s1 = acc.rte$getSpeedLimit1();
			final long s2 = acc.rte$getSpeedLimit2();
			if ((s1 <= 0) != (s2 <= 0)) {
				acc.rte$setSpeedLimit1(s2);
				acc.rte$setSpeedLimit2(s1);
				rebuiltExtra.setRenderReversed(!rebuiltExtra.getRenderReversed());
			}
		}

		// 诊断：重建路径与源路径各采样点的间距。
		try {
			final RailTrackPath newPath = new RailTrackPath(rebuilt);
			final double nLen = newPath.length();
			final StringBuilder gaps = new StringBuilder();
			for (double f : new double[]{0.0, 0.25, 0.5, 0.75, 1.0}) {
				final BezierCurve.Vec3 a = path.sampleByDistance(length * f).position();
				final BezierCurve.Vec3 b = newPath.sampleByDistance(nLen * f).position();
				gaps.append(String.format(Locale.ROOT, "%.2f ", Math.hypot(b.x - a.x, b.z - a.z)));
			}
			// 也比较渲染坐标的间距。
			final StringBuilder renderGaps = new StringBuilder();
			for (double f : new double[]{0.0, 0.25, 0.5, 0.75, 1.0}) {
				final Vector3d ra = new Vector3d(extra.getPosition(length * f));
				final Vector3d rb = new Vector3d(rebuiltExtra.getPosition(rebuiltExtra.getLength() * f));
				renderGaps.append(String.format(Locale.ROOT, "%.2f ",
					Math.hypot(rb.getXMapped() - ra.getXMapped(), rb.getZMapped() - ra.getZMapped())));
			}
		} catch (Exception ignored) {
		}

		PacketUpdateRail.sendUpdateC2S(rebuilt, rebuilt);
		return true;
	}

	// 中点偏离首尾弦线较大时视为曲线。
	private static boolean isPathCurved(RailTrackPath path, double length) {
		try {
			final BezierCurve.Vec3 a = path.sampleByDistance(0.0).position();
			final BezierCurve.Vec3 b = path.sampleByDistance(length / 2.0).position();
			final BezierCurve.Vec3 c = path.sampleByDistance(length).position();
			final double chord = Math.hypot(c.x - a.x, c.z - a.z);
			if (chord < 1.0E-6) {
				return true; // 首尾重合时按曲线处理
			}
			final double cross = Math.abs((b.x - a.x) * (c.z - a.z) - (b.z - a.z) * (c.x - a.x));
			return cross / chord > 0.25;
		} catch (Exception e) {
			return true;
		}
	}

	// 三次贝塞尔：P0 = offStart、P1 = offStart + c*depStart、P2 = offEnd - c*depEnd、P3 = offEnd；
	// 求控制臂长度 c，使曲线中点落在源路径中点平移后的位置。失败时退回弦长/3。
	private static double solveControlArm(RailTrackPath path, double length, boolean startsAtFirst,
		BezierCurve.Vec3 offStart, BezierCurve.Vec3 offEnd, double[] depStart, double[] depEnd,
		double spacing, double side) {
		final double fallback = Math.hypot(offEnd.x - offStart.x, offEnd.z - offStart.z) / 3.0;
		try {
			final double mid = length / 2.0;
			final BezierCurve.Vec3 pm = path.sampleByDistance(mid).position();
			final double probe = Math.min(0.5, length / 8.0);
			final BezierCurve.Vec3 pa = path.sampleByDistance(Math.max(0.0, mid - probe)).position();
			final BezierCurve.Vec3 pb = path.sampleByDistance(Math.min(length, mid + probe)).position();
			double tx = pb.x - pa.x;
			double tz = pb.z - pa.z;
			final double h = Math.hypot(tx, tz);
			if (h < 1.0E-6) {
				return fallback;
			}
			tx /= h;
			tz /= h;
			final double dir = startsAtFirst ? 1.0 : -1.0;
			final double targetX = pm.x - tz * side * spacing * dir;
			final double targetZ = pm.z + tx * side * spacing * dir;

			final double baseX = (offStart.x + offEnd.x) / 2.0;
			final double baseZ = (offStart.z + offEnd.z) / 2.0;
			final double vx = depStart[0] - depEnd[0];
			final double vz = depStart[1] - depEnd[1];
			final double vLenSq = vx * vx + vz * vz;
			if (vLenSq < 1.0E-6) {
				return fallback;
			}
			final double arm = 8.0 / 3.0 * ((targetX - baseX) * vx + (targetZ - baseZ) * vz) / vLenSq;
			return Double.isFinite(arm) && arm > 0.0 ? Math.min(arm, length) : fallback;
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Horizontal unit vector from `from` to `to`, or null when the two points coincide in x/z.
	 */
	private static double[] horizontalDirection(BezierCurve.Vec3 from, BezierCurve.Vec3 to) {
		final double dx = to.x - from.x;
		final double dz = to.z - from.z;
		final double horizontal = Math.sqrt(dx * dx + dz * dz);
		return horizontal < 1.0E-6 ? null : new double[]{dx / horizontal, dz / horizontal};
	}

	/**
	 * Horizontal distance only. Height differences do not affect which end is matched.
	 */
	private static double distanceSquared(BezierCurve.Vec3 point, Position node) {
		final double dx = point.x - node.getX();
		final double dz = point.z - node.getZ();
		return dx * dx + dz * dz;
	}

	/**
	 * The class holds only static methods and cannot be instantiated.
	 */
	private ParallelLineTool() {
	}
}
