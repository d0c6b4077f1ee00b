/*
 * Plans catenary node placements along the rail chain between two block positions and sends the
 * finished plan to the server. build walks the chain, turns it into geometry, samples a centre
 * line every unit, then steps along it by the span and places nodes whose stagger side alternates.
 * A second pass checks each pair of neighbouring nodes and marks bad spans. apply takes a built
 * Plan with the same Params and packs the nodes and their valid links into one packet.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.network.PacketPlanCatenary;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

import org.mtr.core.data.Position;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.mtr.Init;
import org.mtr.client.MinecraftClientData;

public final class CatenaryPlan {

	/**
	 * Picked by Params.nodeBlockIndex through clamp, so an out-of-range index falls back to the
	 * first or last entry.
	 */
	public static final String[] NODE_BLOCKS = {
			"catenary_with_long_counterweight",
			"catenary_with_short_counterweight",
			"catenary_with_long",
			"catenary_with_long_top",
			"catenary_with_short",
			"catenary_with_short_top",
			"catenary_node",
			"catenary_node_style_2",
			"short_catenary_node",
			"short_catenary_node_style_2",
			"new_catenary_node",
			"rigid_catenary_node",
			"electric_node",
			"trans_catenary_node"
	};

	/**
	 * A straight-line distance above this between neighbouring wire points marks the span invalid.
	 */
	public static final double MAX_SPAN_METERS = 120;

	/**
	 * span is the spacing along the chain, stagger swaps sign at each node, lateral shifts the
	 * wire off the centre line, and the block offsets move the anchor block away from the wire
	 * point.
	 */
	public static final class Params {
		public int nodeBlockIndex = 0;
		public int catenaryTypeIndex = 0;
		public double span = 50;
		public double stagger = 0.3;
		public double height = 5;
		public double lateral = 0;
		public boolean startPositive = true;
		public boolean curveTighten = true;
		public boolean poleOnRight = true;
		public boolean autoMirror = true;
		public double startOffset = 0;
		public double blockLateral = 0;
		public double blockVertical = 0;
		public double blockLongitudinal = 0;
		public double yawOffset = 0;
	}

	/**
	 * The offset places the wire point relative to the block centre in X and Z and to the block
	 * bottom in Y; spanToNext and valid are set in build's second pass, so the last node keeps 0
	 * and true.
	 */
	public static final class Node {
		public final double chainS;
		public final int blockX, blockY, blockZ;
		public final double wireX, wireY, wireZ;
		public final double offsetX, offsetY, offsetZ;
		public final boolean positive;
		public final String blockId;
		public final int facing;
		public final double rotationY;
		public double spanToNext;
		public boolean valid = true;

		Node(double chainS, int blockX, int blockY, int blockZ, double wireX, double wireY, double wireZ, double offsetX, double offsetY, double offsetZ, boolean positive, String blockId, int facing, double rotationY) {
			this.chainS = chainS;
			this.blockX = blockX;
			this.blockY = blockY;
			this.blockZ = blockZ;
			this.wireX = wireX;
			this.wireY = wireY;
			this.wireZ = wireZ;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.offsetZ = offsetZ;
			this.positive = positive;
			this.blockId = blockId;
			this.facing = facing;
			this.rotationY = rotationY;
		}
	}

	/**
	 * A non-null failure means build returned early, and in that case nodes is empty.
	 */
	public static final class Plan {
		public final List<Node> nodes = new ArrayList<>();
		public final List<double[]> centerLine = new ArrayList<>();
		public double totalLength;
		public int invalidSpans;
		public String failure;
	}

	private CatenaryPlan() {
	}

	public static Plan build(BlockPos startBlockPos, BlockPos endBlockPos, Params params) {
		Plan plan = new Plan();
		// Spans below 4 are rejected here, and the loop below also never steps by less than 4.
		if (params.span < 4) {
			plan.failure = "span_too_small";
			return plan;
		}

		MinecraftClientData data = MinecraftClientData.getInstance();
		List<Position> chain = RailChainSmoother.walkChain(data, Init.blockPosToPosition(startBlockPos), Init.blockPosToPosition(endBlockPos));
		if (chain.size() < 2) {
			plan.failure = "no_chain";
			return plan;
		}
		TracksidePlacer.ChainGeometry geometry = TracksidePlacer.buildGeometry(data, chain);
		if (geometry == null || geometry.totalLength() < 1) {
			plan.failure = "no_chain";
			return plan;
		}
		plan.totalLength = geometry.totalLength();
		for (double s = 0; s <= geometry.totalLength(); s += 1) {
			TracksidePlacer.ChainPose centre = TracksidePlacer.poseAt(geometry, s);
			if (centre != null) {
				plan.centerLine.add(new double[]{centre.position().x, centre.position().y, centre.position().z});
			}
		}
		if (plan.centerLine.isEmpty()) {
			plan.failure = "no_chain";
			return plan;
		}

		// The sign flips only when a node is made, so a pose that yields no node does not break
		// the alternation.
		boolean positive = params.startPositive;
		// The last step is clamped to the chain end so a node is always placed there
		for (double s = Math.max(0, Math.min(params.startOffset, geometry.totalLength())); s <= geometry.totalLength() + 1.0e-6; ) {
			TracksidePlacer.ChainPose centre = TracksidePlacer.poseAt(geometry, s);
			if (centre == null) {
				break;
			}
			Node node = makeNode(centre, s, positive, params);
			if (node != null) {
				plan.nodes.add(node);
				positive = !positive;
			}
			double spacingFactor = params.curveTighten ? TracksidePlacer.spacingFactor(geometry, s) : 1;
			// With span 50, a factor of 0.6 gives a step of 30, while a factor of 0.05 gives 2.5,
			// which is raised to 4.
			double step = Math.max(4, params.span * spacingFactor);
			// Without this exit, the clamp below would keep s at totalLength and the loop would
			// never end.
			if (s >= geometry.totalLength() - 1.0e-6) {
				break;
			}
			s = Math.min(s + step, geometry.totalLength());
		}

		for (int i = 0; i + 1 < plan.nodes.size(); i++) {
			Node a = plan.nodes.get(i);
			Node b = plan.nodes.get(i + 1);
			a.spanToNext = b.chainS - a.chainS;
			// Block plus offset equals the wire point minus 0.5 in X and Z for both nodes, so this
			// difference is the distance between the wire points.
			double spanX = b.blockX + b.offsetX - (a.blockX + a.offsetX);
			double spanY = b.blockY + b.offsetY - (a.blockY + a.offsetY);
			double spanZ = b.blockZ + b.offsetZ - (a.blockZ + a.offsetZ);
			double actualSpan = Math.sqrt(spanX * spanX + spanY * spanY + spanZ * spanZ);
			// A span shorter than 0.5, longer than MAX_SPAN_METERS or refused by MsdBridge marks
			// the first node of the pair invalid, and apply then leaves that link out.
			boolean ok = actualSpan > 0.5 && actualSpan <= MAX_SPAN_METERS
					&& MsdBridge.verifyPlannedSpan(a.blockX, a.blockY, a.blockZ, a.offsetX, a.offsetY, a.offsetZ, b.blockX, b.blockY, b.blockZ, b.offsetX, b.offsetY, b.offsetZ);
			if (!ok) {
				a.valid = false;
				plan.invalidSpans++;
			}
		}
		return plan;
	}

	/**
	 * right and tangent are two-element horizontal vectors in X and Z; returns null when any
	 * computed coordinate is not finite.
	 */
	private static Node makeNode(TracksidePlacer.ChainPose centre, double chainS, boolean positive, Params params) {
		BezierCurve.Vec3 c = centre.position();
		double[] right = centre.right();
		double sign = positive ? 1 : -1;
		// With lateral 0 and stagger 0.3, a positive node sits 0.3 to the right and a negative
		// node 0.3 to the left.
		double lateralTotal = params.lateral + sign * params.stagger;
		double wireX = c.x + right[0] * lateralTotal;
		double wireY = c.y + params.height;
		double wireZ = c.z + right[1] * lateralTotal;

		double[] tangent = centre.tangent();
		double poleSign = params.poleOnRight ? 1 : -1;
		// poleSign makes blockLateral push the anchor toward the pole side.
		double anchorX = wireX + right[0] * params.blockLateral * poleSign + tangent[0] * params.blockLongitudinal;
		double anchorY = wireY + params.blockVertical;
		double anchorZ = wireZ + right[1] * params.blockLateral * poleSign + tangent[1] * params.blockLongitudinal;
		if (!Double.isFinite(wireX) || !Double.isFinite(wireY) || !Double.isFinite(wireZ) || !Double.isFinite(anchorX) || !Double.isFinite(anchorY) || !Double.isFinite(anchorZ)) {
			return null;
		}
		int blockX = (int) Math.floor(anchorX);
		int blockY = (int) Math.floor(anchorY);
		int blockZ = (int) Math.floor(anchorZ);
		// For example, wireX 10.2 with the anchor in block 10 gives offsetX -0.3.
		double offsetX = wireX - (blockX + 0.5);
		double offsetY = wireY - blockY;
		double offsetZ = wireZ - (blockZ + 0.5);

		return new Node(chainS, blockX, blockY, blockZ, wireX, wireY, wireZ, offsetX, offsetY, offsetZ, positive, resolveBlockId(params, positive),
				resolveFacing(right, params.poleOnRight), resolveRotationY(right, params.poleOnRight) + params.yawOffset);
	}

	private static String resolveBlockId(Params params, boolean positive) {
		String base = NODE_BLOCKS[clamp(params.nodeBlockIndex, NODE_BLOCKS.length)];
		// Only names ending in "_counterweight" get the mirror variant, and only when the pole is
		// on the left and autoMirror is set.
		if (params.autoMirror && !params.poleOnRight && base.endsWith("_counterweight")) {
			return base + "_mirror";
		}
		return base;
	}

	public static void apply(Plan plan, Params params) {
		// Fewer than two nodes means there is nothing to link, so no packet is sent.
		if (plan == null || plan.nodes.size() < 2) {
			return;
		}
		List<long[]> positions = new ArrayList<>();
		List<double[]> offsets = new ArrayList<>();
		List<String> blockIds = new ArrayList<>();
		List<Integer> facings = new ArrayList<>();
		List<Double> rotations = new ArrayList<>();
		for (Node node : plan.nodes) {
			// Each position is stored as a single long from class_2338.method_10064 inside a
			// one-element array; all five lists stay aligned by node index.
			positions.add(new long[]{class_2338.method_10064(node.blockX, node.blockY, node.blockZ)});
			offsets.add(new double[]{node.offsetX, node.offsetY, node.offsetZ});
			blockIds.add(node.blockId);
			facings.add(node.facing);
			rotations.add(node.rotationY);
		}
		List<long[]> links = new ArrayList<>();
		for (int i = 0; i + 1 < plan.nodes.size(); i++) {
			// A link joins node i to node i+1 only when node i is valid.
			if (plan.nodes.get(i).valid) {
				links.add(new long[]{positions.get(i)[0], positions.get(i + 1)[0]});
			}
		}
		String type = CATENARY_TYPES[clamp(params.catenaryTypeIndex, CATENARY_TYPES.length)];
		PacketPlanCatenary.sendPlanC2S(type, positions, offsets, blockIds, facings, rotations, links);
	}

	private static int clamp(int index, int length) {
		// With length 14, index -1 becomes 0 and index 20 becomes 13.
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
	public static final String[] CATENARY_TYPES = {
			"CATENARY", "ELECTRIC", "RIGID_CATENARY", "RIGID_SOFT_CATENARY"};
	/**
	 * Gets the yaw of a vector that is -right when the pole is on the right and right otherwise,
	 * normalised to [0, 360). For example, right (1, 0) with the pole on the right gives vector
	 * (-1, 0) and atan2(1, 0), which is 90 degrees.
	 */
	private static double idealYaw(double[] right, boolean poleOnRight) {
		double poleX = poleOnRight ? -right[0] : right[0];
		double poleZ = poleOnRight ? -right[1] : right[1];
		double yawDeg = Math.toDegrees(Math.atan2(-poleX, poleZ));
		while (yawDeg < 0) yawDeg += 360;
		while (yawDeg >= 360) yawDeg -= 360;
		return yawDeg;
	}

	// Yaw left over after snapping to the nearest quarter-turn facing
	private static double resolveRotationY(double[] right, boolean poleOnRight) {
		// A yaw of 100 snaps to facing 1 and leaves 10, while 350 snaps to facing 0 and leaves
		// 350, which wraps to -10.
		double remainder = idealYaw(right, poleOnRight) - resolveFacing(right, poleOnRight) * 90.0;
		while (remainder <= -180.0) remainder += 360.0;
		while (remainder > 180.0) remainder -= 360.0;
		return remainder;
	}

	private static int resolveFacing(double[] right, boolean poleOnRight) {
		// Rounding 350/90 gives 4, and the modulo folds it to 0, which keeps the facing within 0
		// to 3.
		int snapped = (int) Math.round(idealYaw(right, poleOnRight) / 90.0);
		return ((snapped % 4) + 4) % 4;
	}
}
