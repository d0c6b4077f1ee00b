/*
 * Copies an eye-candy block found near the player at intervals along the rail chain walked between
 * two positions. Each copy keeps the source's lateral offset, its height above the track and its
 * yaw relative to the track tangent. arrayAlongChain turns the walked nodes into a ChainGeometry
 * with buildGeometry and takes up to two anchors through resolveAnchor. It can also record
 * catenary node templates through MsdBridge, then steps along the chain calling buildPlacement at
 * each point and alternating between anchors. poseAt is the one conversion from chain distance to
 * world pose, and projectToChain, resolveAnchor and spacingFactor all sample through it.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.network.PacketPlaceCatenary;
import cn.garvelio.rte.network.PacketPlaceTrackside;
import cn.garvelio.rte.track.RailTrackPath;
import cn.garvelio.rte.track.TrackPose;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_310;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;

/**
 * 沿整条链路按间隔复制玩家附近的眼糖；装了 MSD 时一并铺设接触网节点，并把同一列的相邻节点连起来。
 * <p>路线由 {@link RailChainSmoother} 走出，放置点按沿链真距离取，每点用局部切线与垂线换算侧偏、高度和朝向。
 * 眼糖的放置经 {@link PacketPlaceTrackside} 发送，接触网节点与连线经 {@link PacketPlaceCatenary} 发送。
 */
public final class TracksidePlacer {

	/**
	 * 链上某点的位置、水平单位切线（x, z）与右侧垂线（x, z）。
	 */
	public record ChainPose(BezierCurve.Vec3 position, double[] tangent, double[] right) {
	}

	/**
	 * 前导件锚点：它在整条链上的真距离、离线路的侧偏、相对轨面的高、自身相对线路切线的朝向差。
	 * template 是源前导件的完整状态快照，后续沿线放置的新件都基于它——rotateY 按"线路朝向+自身偏差"归算。
	 */
	private record Anchor(class_2338 blockPos, double chainS, double lateral, double height, double yawRelative, class_2487 template) {
	}

	/**
	 * 链路的连续几何：逐段的（段起点链距，段长）、顺链的 RailTrackPath、正走标志与总长，
	 * 可由任意链距换算回（段索引，段内距离）。
	 */
	public record ChainGeometry(List<double[]> segmentInfos, List<RailTrackPath> paths, List<Boolean> forwardFlags, double totalLength) {
	}

	/**
	 * 沿整条链按间隔铺设轨边。
	 * @return 本次放下的眼糖数，0 表示一个放置点也没有；负数为错误码：-1 环境或路线无效（或间隔小于 1、路线短于间隔），-2 玩家附近找不到可用的带模型眼糖。
	 */
	public static int arrayAlongChain(class_2338 startPos, class_2338 endPos, double interval) {
		class_310 client = class_310.method_1551();
		// Rejecting intervals below 1 also keeps the adaptive step, at least 0.65 × interval,
		// positive, so the main loop always advances.
		if (client.field_1687 == null || client.field_1724 == null || interval < 1) return -1;
		MinecraftClientData clientData = MinecraftClientData.getInstance();

		// 从起点沿线路走到终点，取节点链
		List<Position> walked = RailChainSmoother.walkChain(clientData,
				MtrBridge.position(startPos),
				MtrBridge.position(endPos));
		// At least two nodes are needed to form even one segment.
		if (walked.size() < 2) return -1;

		// buildGeometry returns null when no segment survives, and a chain shorter than one
		// interval leaves no room for a step.
		ChainGeometry chain = buildGeometry(clientData, walked);
		if (chain == null || chain.totalLength() < interval) return -1;

		// 前导件：玩家附近带模型的眼糖
		List<BlockEyeCandy.BlockEntityEyeCandy> leadingEyeCandies = new ArrayList<>();
		List<class_2338> leadingPositions = new ArrayList<>();
		class_2338 playerPos = client.field_1724.method_24515();
		// Scans a 21 × 13 × 21 box around the player's block position; only eye candies with a
		// non-empty prefab id are collected.
		for (int dx = -10; dx <= 10; dx++) {
			for (int dy = -6; dy <= 6; dy++) {
				for (int dz = -10; dz <= 10; dz++) {
					class_2338 pos = playerPos.method_10069(dx, dy, dz);
					class_2586 blockEntity = client.field_1687.method_8321(pos);
					if (blockEntity instanceof BlockEyeCandy.BlockEntityEyeCandy candy
							&& candy.prefabId != null && !candy.prefabId.isEmpty()) {
						leadingEyeCandies.add(candy);
						leadingPositions.add(pos);
					}
				}
			}
		}
		if (leadingEyeCandies.isEmpty()) return -2;
		List<Integer> nearestOrder = new ArrayList<>();
		for (int i = 0; i < leadingEyeCandies.size(); i++) nearestOrder.add(i);
		// Orders the candidate indices by distance to the player, so the anchors are taken nearest
		// first.
		nearestOrder.sort((i, j) -> Double.compare(leadingPositions.get(i).method_10262(playerPos), leadingPositions.get(j).method_10262(playerPos)));

		// 取距玩家最近、能落到链上的前两根作锚点：高度相对轨面算、yaw 存成相对线路切线的偏差
		List<Anchor> anchors = new ArrayList<>(); // 按链序
		// The first two candidates that resolveAnchor accepts become anchors; candidates more than
		// 20 blocks horizontally from the chain are passed over.
		for (int idx : nearestOrder) {
			if (anchors.size() >= 2) break;
			Anchor anchor = resolveAnchor(chain, leadingEyeCandies.get(idx), leadingPositions.get(idx));
			if (anchor != null) anchors.add(anchor);
		}
		if (anchors.isEmpty()) return -2;
		// Re-sorting by chain distance makes primary the one earlier along the chain, whichever
		// was nearer the player.
		anchors.sort((a1, a2) -> Double.compare(a1.chainS(), a2.chainS()));
		Anchor primary = anchors.get(0); // 链序上的第一根
		Anchor secondary = anchors.size() > 1 ? anchors.get(1) : null; // 第二根：与第一根交替使用；只有一根时为 null

		// MSD 接触网模板：取第一根锚点附近的节点，按相对锚点的链距差、侧偏、相对轨面高度记下
		List<double[]> catTemplatesA = new ArrayList<>(); // [顺链距离差, 侧偏, 相对高度]
		List<String> catTagsA = new ArrayList<>();
		long catSourcePos = 0;
		List<double[]> catTemplatesB = new ArrayList<>();
		List<String> catTagsB = new ArrayList<>();
		// 每个模板一列 [链距×1000, 世界位置]：排序后相邻的两根连一条
		List<List<long[]>> catenaryColumns = new ArrayList<>();
		if (MsdBridge.isLoaded()) {
			for (Object[] node : MsdBridge.findCatenaryNodesNear(client.field_1687, primary.blockPos(), 6)) {
				class_2338 nodePos = (class_2338) node[0];
				// Block centre horizontally and block bottom vertically, projected to [chain
				// distance, lateral, height].
				double[] hit = projectToChain(chain, nodePos.method_10263() + 0.5, nodePos.method_10264(), nodePos.method_10260() + 0.5);
				if (hit == null) continue;
				// Storing the offset along the chain relative to the primary anchor lets the same
				// template be replayed at any step distance.
				catTemplatesA.add(new double[]{hit[0] - primary.chainS(), hit[1], hit[2]});
				catTagsA.add((String) node[1]);
				// The first projected node becomes the source position sent with the catenary
				// packet.
				if (catSourcePos == 0) catSourcePos = nodePos.method_10063();
				List<long[]> column = new ArrayList<>();
				// Chain distance is kept ×1000 and rounded so it fits in a long[] beside the
				// packed position; for example 12.3456 becomes 12346.
				column.add(new long[]{Math.round(hit[0] * 1000), nodePos.method_10063()});
				catenaryColumns.add(column);
			}
			// 第二根锚点附近的节点：每个模板按相对高度挑最接近的一个，找不到就沿用第一根的模板
			if (secondary != null && !catTemplatesA.isEmpty()) {
				List<Object[]> nodesB = MsdBridge.findCatenaryNodesNear(client.field_1687, secondary.blockPos(), 6);
				List<double[]> rawB = new ArrayList<>(); // [距第二根锚点的链距, 侧偏, 相对高度]
				List<String> rawTagsB = new ArrayList<>();
				List<Long> rawNodesB = new ArrayList<>();
				for (Object[] node : nodesB) {
					class_2338 nodePos = (class_2338) node[0];
					double[] hit = projectToChain(chain, nodePos.method_10263() + 0.5, nodePos.method_10264(), nodePos.method_10260() + 0.5);
					if (hit == null) continue;
					rawB.add(new double[]{hit[0] - secondary.chainS(), hit[1], hit[2]});
					rawTagsB.add((String) node[1]);
					rawNodesB.add(nodePos.method_10063());
				}
				// For each A template, picks the B node whose relative height differs by less than
				// 2; ties keep the earlier node. For example, A height 5.0 against B heights 5.4
				// and 3.5 gives errors 0.4 and 1.5, so the first is chosen.
				for (int i = 0; i < catTemplatesA.size(); i++) {
					int best = -1;
					double bestErr = 2.0; // 相对高度差容差 2 格
					for (int j = 0; j < rawB.size(); j++) {
						double err = Math.abs(rawB.get(j)[2] - catTemplatesA.get(i)[2]);
						if (err < bestErr) { bestErr = err; best = j; }
					}
					if (best >= 0) {
						catTemplatesB.add(rawB.get(best));
						catTagsB.add(rawTagsB.get(best));
						// The matched original node joins column i at its absolute chain distance,
						// so it gets linked to its new neighbours.
						catenaryColumns.get(i).add(new long[]{Math.round((secondary.chainS() + rawB.get(best)[0]) * 1000), rawNodesB.get(best)});
					} else {
						// With no match within tolerance, the secondary anchor reuses the
						// primary's template and tag.
						catTemplatesB.add(catTemplatesA.get(i));
						catTagsB.add(catTagsA.get(i));
					}
				}
			}
		}

		// 主循环：沿链按真距离步进；间隔不小于 20 时按局部弯曲程度缩小步长
		boolean adaptive = interval >= 20;
		List<Object[]> placements = new ArrayList<>();
		List<long[]> catenaryPlacements = new ArrayList<>();
		List<String> catenaryPlacementTags = new ArrayList<>();
		// For example, primary at chain distance 37 with interval 10 starts at 7 and steps 7, 17,
		// 27, 37 (skipped), 47, so copies stay in phase with the original.
		double startOffset = primary.chainS() % interval; // 从与第一根锚点同相位的位置起步
		int ordinal = 0;
		// ordinal advances on skipped steps too, so skipped slots still count toward the
		// alternation; the 1e-6 lets a point landing exactly on the chain end be kept.
		for (double s = startOffset; s <= chain.totalLength() + 1e-6; s += adaptive ? interval * spacingFactor(chain, Math.min(s, chain.totalLength())) : interval, ordinal++) {
			double sClamped = Math.min(s, chain.totalLength());
			// 落在任一锚点的半个间隔内就跳过——那里已经有原件
			if (Math.abs(sClamped - primary.chainS()) < interval / 2
					|| secondary != null && Math.abs(sClamped - secondary.chainS()) < interval / 2) continue;
			// Because ordinal counts skipped steps, the anchor used at a given slot depends on its
			// position in the step sequence, not on how many copies were placed before it.
			Anchor side = (secondary == null || ordinal % 2 == 0) ? primary : secondary; // 有两根锚点时奇偶交替使用
			Object[] placement = buildPlacement(chain, side, sClamped);
			if (placement == null) continue;
			placements.add(placement);
			// 按所用锚点选对应的接触网模板，换算到本点的局部坐标系
			List<double[]> useTemplates = (side == secondary && !catTemplatesB.isEmpty()) ? catTemplatesB : catTemplatesA;
			List<String> useTags = (side == secondary && !catTagsB.isEmpty()) ? catTagsB : catTagsA;
			for (int i = 0; i < useTemplates.size(); i++) {
				double[] tpl = useTemplates.get(i);
				// Clamping pins templates that reach past either chain end onto that end.
				double localS = Math.max(0, Math.min(chain.totalLength(), sClamped + tpl[0]));
				ChainPose localPose = poseAt(chain, localS);
				if (localPose == null) continue;
				double cx = localPose.position().x + localPose.right()[0] * tpl[1];
				double cy = localPose.position().y + tpl[2];
				double cz = localPose.position().z + localPose.right()[1] * tpl[1];
				// The 1e-6 keeps a height a hair below a whole number, from floating error, in the
				// intended block; buildPlacement does the same.
				class_2338 posB = new class_2338((int) Math.floor(cx), (int) Math.floor(cy + 1e-6), (int) Math.floor(cz));
				catenaryPlacements.add(new long[]{posB.method_10063()});
				catenaryPlacementTags.add(useTags.get(i));
				// Each placed node joins the column of its template so it can be linked in chain
				// order later.
				catenaryColumns.get(i).add(new long[]{Math.round(localS * 1000), posB.method_10063()});
			}
		}
		// Returns 0 without sending anything when every step was skipped or had no pose.
		if (placements.isEmpty()) return 0;
		// 发送眼糖放置；有接触网节点时再把每列相邻的不同节点连成一条
		PacketPlaceTrackside.sendPlaceC2S(new class_2338(primary.blockPos().method_10263(), primary.blockPos().method_10264(), primary.blockPos().method_10260()).method_10063(), placements);
		// Catenary is sent only when nodes were placed and at least one original node was found to
		// serve as source.
		if (!catenaryPlacements.isEmpty() && catSourcePos != 0) {
			List<long[]> linkPairs = new ArrayList<>();
			for (List<long[]> column : catenaryColumns) {
				// Sorting by chain distance interleaves original and new nodes in track order.
				// Only consecutive entries at different blocks are linked, so two entries rounded
				// into the same block never form a self-link.
				column.sort((x, y) -> Long.compare(x[0], y[0]));
				for (int i = 0; i < column.size() - 1; i++) {
					if (column.get(i)[1] != column.get(i + 1)[1]) linkPairs.add(new long[]{column.get(i)[1], column.get(i + 1)[1]});
				}
			}
			PacketPlaceCatenary.sendPlaceC2S(catSourcePos, catenaryTypeName, catenaryPlacements, catenaryPlacementTags, linkPairs);
		}
		return placements.size();
	}

	/**
	 * Samples the chain every 0.5 blocks and keeps the nearest point by 3D distance, costing one
	 * poseAt per sample. It returns [chain distance, lateral, height], or null when nothing was
	 * sampled or the nearest point is over 20 blocks away horizontally (squared distance above
	 * 400). Lateral is the offset along the right vector: with tangent (1, 0), right is (0, 1), so
	 * a point 3 blocks toward +z gives 3.
	 */
	private static double[] projectToChain(ChainGeometry chain, double x, double y, double z) {
		double bestS = -1, bestDistSquared = Double.MAX_VALUE, bestLateralSquared = Double.MAX_VALUE;
		for (double s = 0; s <= chain.totalLength(); s += 0.5) {
			ChainPose pose = poseAt(chain, s);
			if (pose == null) continue;
			double dx = x - pose.position().x, dy = y - pose.position().y, dz = z - pose.position().z;
			double lateralSquared = dx * dx + dz * dz;
			double distSquared = lateralSquared + dy * dy;
			if (distSquared < bestDistSquared) {
				bestDistSquared = distSquared;
				bestLateralSquared = lateralSquared;
				bestS = s;
			}
		}
		// 水平离线路超过 20 格不算
		if (bestS < 0 || bestLateralSquared > 400) return null;
		ChainPose pose = poseAt(chain, bestS);
		if (pose == null) return null;
		double lateral = (x - pose.position().x) * pose.right()[0] + (z - pose.position().z) * pose.right()[1];
		double height = y - pose.position().y;
		return new double[]{bestS, lateral, height};
	}

	// 默认导线种类
	public static String catenaryTypeName = "ELECTRIC";

	/**
	 * Builds one segment per consecutive node pair that has a rail with finite length of at least
	 * 0.5. Skipped pairs add no length, so chain distance runs continuously over the kept
	 * segments, and each segment records its start distance and length. Returns null when no
	 * segment is kept.
	 */
	public static ChainGeometry buildGeometry(MinecraftClientData clientData, List<Position> chain) {
		List<double[]> segmentInfos = new ArrayList<>();
		List<RailTrackPath> chainPaths = new ArrayList<>();
		List<Boolean> chainForward = new ArrayList<>();
		double totalLength = 0;
		for (int i = 0; i < chain.size() - 1; i++) {
			Rail rail = RailChainSmoother.railBetween(clientData, chain.get(i), chain.get(i + 1));
			if (rail == null) continue;
			RailTrackPath path = new RailTrackPath(rail);
			double length = path.length();
			if (!Double.isFinite(length) || length < 0.5) continue;
			// 路径起点离本段链头节点不比终点远，就算顺链正走
			BezierCurve.Vec3 start = path.sampleByDistance(0).position();
			Position pos0 = chain.get(i);
			double dx0 = start.x - pos0.getX(), dz0 = start.z - pos0.getZ();
			BezierCurve.Vec3 end = path.sampleByDistance(length).position();
			double dx1 = end.x - pos0.getX(), dz1 = end.z - pos0.getZ();
			// Compares horizontal distances from the chain's head node to the path's start and
			// end. For example, start 0.2 away and end 15 away marks the segment forward, while
			// the reverse marks it backward; equal distances count as forward.
			boolean chainForwardFlag = dx0 * dx0 + dz0 * dz0 <= dx1 * dx1 + dz1 * dz1;
			segmentInfos.add(new double[]{totalLength, length});
			chainPaths.add(path);
			chainForward.add(chainForwardFlag);
			totalLength += length;
		}
		if (chainPaths.isEmpty()) return null;
		return new ChainGeometry(segmentInfos, chainPaths, chainForward, totalLength);
	}

	/**
	 * Finds where a source eye candy sits relative to the chain, or returns null when it is more
	 * than 20 blocks horizontally from every sample; if no sample yields a pose, the squared
	 * lateral stays at MAX_VALUE and is rejected too.
	 */
	private static Anchor resolveAnchor(ChainGeometry chain, BlockEyeCandy.BlockEntityEyeCandy source, class_2338 sourcePos) {
		// 世界位置：眼糖方块位置 + 方块中心 0.5 + 它自身的平移偏移
		double ex = sourcePos.method_10263() + 0.5 + source.translateX;
		// No 0.5 is added vertically, because height is measured from the block bottom, matching
		// how buildPlacement rebuilds translateY.
		double ey = sourcePos.method_10264() + source.translateY;
		double ez = sourcePos.method_10260() + 0.5 + source.translateZ;

		// 1) 沿链每 0.5 格扫描，找最近的轨道点
		double bestS = 0.0, bestDistSquared = Double.MAX_VALUE, bestLateralSquared = Double.MAX_VALUE;
		for (double s = 0; s <= chain.totalLength(); s += 0.5) {
			ChainPose pose = poseAt(chain, s);
			if (pose == null) continue;
			double dx = ex - pose.position().x, dy = ey - pose.position().y, dz = ez - pose.position().z;
			double lateralSquared = dx * dx + dz * dz; // 水平离线路的距离平方
			double distSquared = lateralSquared + dy * dy;
			if (distSquared < bestDistSquared) { bestDistSquared = distSquared; bestLateralSquared = lateralSquared; bestS = s; }
		}
		// 水平离线路超过 20 格就不采用
		if (bestLateralSquared > 400) return null;

		// 2) 在该点的垂线方向（right）上量横向偏移，高度相对该点轨面
		ChainPose pose = poseAt(chain, bestS);
		if (pose == null) return null;
		double lateral = (ex - pose.position().x) * pose.right()[0] + (ez - pose.position().z) * pose.right()[1];
		double height = ey - pose.position().y; // 相对轨面的高度
		double trackYaw = Math.atan2(pose.tangent()[1], pose.tangent()[0]);
		// buildPlacement adds the local track yaw back, so copies keep the source's angle to the
		// track. For example, rotateY 0.5 on track yaw 0 stores 0.5, and a point with track yaw
		// 1.0 gets 1.5.
		double yawRelative = source.rotateY - trackYaw;
		// 模板 = 源前导件的完整状态
		class_2487 template = new class_2487();
		// The template snapshots the source's full written state, so new pieces carry every field
		// it writes, not only position and rotation.
		source.writeCompoundTag(new CompoundTag(template));
		return new Anchor(sourcePos, bestS, lateral, height, yawRelative, template);
	}

	/**
	 * 把一根前导件的侧偏、高度与朝向落到链距 chainS 处，返回 [方块位置 long, NBT 字符串]；取不到局部坐标系返回 null。
	 */
	private static Object[] buildPlacement(ChainGeometry chain, Anchor anchor, double chainS) {
		ChainPose pose = poseAt(chain, chainS);
		if (pose == null) return null;
		double px = pose.position().x + pose.right()[0] * anchor.lateral();
		double py = pose.position().y + anchor.height();
		double pz = pose.position().z + pose.right()[1] * anchor.lateral();
		// 整数方块坐标 + 相对方块中心（水平）/方块底面（竖直）的偏移
		int bx = (int) Math.floor(px), by = (int) Math.floor(py + 1e-6), bz = (int) Math.floor(pz);
		class_2487 tag = anchor.template().method_10553();
		tag.method_10548("translateX", (float) (px - bx - 0.5));
		tag.method_10548("translateY", (float) (py - by));
		tag.method_10548("translateZ", (float) (pz - bz - 0.5));
		// 朝向：线路切线朝向 + 源件相对线路的偏差
		double trackYaw = Math.atan2(pose.tangent()[1], pose.tangent()[0]);
		// The sum is wrapped into (−π, π] before storing.
		tag.method_10548("rotateY", (float) wrap(trackYaw + anchor.yawRelative()));
		return new Object[]{new class_2338(bx, by, bz).method_10063(), tag.toString()};
	}

	/**
	 * 间距缩放率：直道 1×、半径 400~800 为 0.8×、半径小于 400 为 0.65×。
	 * 先用前后各 10 格三点的矢高判断是否有弯，再用外接圆半径分档。
	 */
	public static double spacingFactor(ChainGeometry chain, double chainS) {
		// Near either chain end the clamping shortens one arm; at chain distance 0, before
		// coincides with middle and the chord spans only 10 blocks.
		ChainPose before = poseAt(chain, Math.max(0, chainS - 10.0));
		ChainPose middle = poseAt(chain, chainS);
		ChainPose after = poseAt(chain, Math.min(chain.totalLength(), chainS + 10.0));
		if (before == null || middle == null || after == null) return 1;
		// 矢高小于 0.05 视为直道
		if (sagitta(before.position(), middle.position(), after.position()) < 0.05) return 1;
		// 半径算不出或不小于 800 按直道处理
		Double radius = RailGeometryAnalysis.circumradiusXZ(before.position(), middle.position(), after.position());
		if (radius == null || radius >= 800) return 1;
		if (radius >= 400) return 0.8;
		return 0.65;
	}

	/**
	 * Cross product of the chord and the vector to middle, divided by chord length, gives middle's
	 * distance from the chord line. For example, before (0, 0), after (20, 0) and middle (10, 0.5)
	 * give 0.5; a chord under 1e-6 long returns 0 and counts as straight.
	 */
	private static double sagitta(BezierCurve.Vec3 before, BezierCurve.Vec3 middle, BezierCurve.Vec3 after) {
		// 中点到首尾弦的水平距离
		double cx = after.x - before.x, cz = after.z - before.z;
		double len = Math.sqrt(cx * cx + cz * cz);
		if (len < 1e-6) return 0;
		double vx = middle.x - before.x, vz = middle.z - before.z;
		return Math.abs(cx * vz - cz * vx) / len;
	}

	/** 链距 → 所在段与段内距离 → 位置 + 顺链方向的水平单位切线 + 右侧垂线。 */
	public static ChainPose poseAt(ChainGeometry chain, double chainS) {
		// Linear scan over segments; with the tolerance, a distance on a shared boundary resolves
		// to the earlier segment, and a distance beyond every segment returns null.
		for (int i = 0; i < chain.paths().size(); i++) {
			double segStart = chain.segmentInfos().get(i)[0], segLen = chain.segmentInfos().get(i)[1];
			if (chainS < segStart - 1e-6 || chainS > segStart + segLen + 1e-6) continue;
			double segS = Math.max(0, Math.min(segLen, chainS - segStart));
			// 正走时从段头量起；逆走时从段尾量起，切线取反
			boolean forward = chain.forwardFlags().get(i);
			// Backward segments are sampled from their far end and the tangent is negated, so the
			// tangent always points along increasing chain distance.
			TrackPose pose = chain.paths().get(i).sampleByDistance(forward ? segS : segLen - segS);
			double sign = forward ? 1 : -1;
			double tx = pose.tangent().x * sign, tz = pose.tangent().z * sign;
			double len = Math.sqrt(tx * tx + tz * tz);
			if (len < 1e-6) return null;
			// Right is the tangent turned (−tz, tx); both vectors are horizontal and unit length,
			// and a zero-length tangent returns null.
			return new ChainPose(pose.position(), new double[]{tx / len, tz / len}, new double[]{-tz / len, tx / len});
		}
		return null;
	}

	/**
	 * Java's % keeps the dividend's sign, so after it the value lies in (−2π, 2π), and one shift
	 * brings it into (−π, π]. For example, 4.0 becomes about −2.283.
	 */
	private static double wrap(double value) {
		value %= (2 * Math.PI);
		if (value <= -Math.PI) return value + 2 * Math.PI;
		if (value > Math.PI) return value - 2 * Math.PI;
		return value;
	}

	private TracksidePlacer() {
	}
}
