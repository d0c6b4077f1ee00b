/*
 * Keeps client-side static state for a rail marking mode tied to one depot id, and rebuilds
 * sampled polylines for rails near the player from the client rail map each time segments() is
 * called. updateHover chooses the rail with a sample point at the smallest angle from the look
 * direction. cycleHovered takes the next rule for that rail from DepotRailRules.cycle and sends it
 * to the server. enter must run first, and a depot id of 0 keeps isActive false, so hovering and
 * cycling do nothing. The renderer reads the same segments and hovered id every frame.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.DepotRailRules;
import cn.garvelio.rte.network.PacketSetDepotRailRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import org.mtr.client.MinecraftClientData;

/**
 * Depot track marking ("point road") mode.
 *
 * <p>While active, every rail starting within range of the player is drawn
 * through its full curve. The rail directly under the player's crosshair is
 * highlighted and can be classified:
 * <ul>
 *   <li><b>left-click</b> cycles that rail through its rules;</li>
 *   <li><b>right-click</b> leaves the mode.</li>
 * </ul>
 *
 * <p>Rail geometry is sampled from each {@link Rail}'s rail math.
 */
public final class DepotRailMarking {

	private DepotRailMarking() {}

	// Picking is a pure view-direction test (a few degrees of tolerance around the
	// crosshair ray), so marks are selected regardless of block faces or occlusion.
	private static final double PICK_ANGLE = Math.toRadians(8);
	/**
	 * Serves two purposes: it is the half-width of the X/Z box used to gather rails, and it is the
	 * largest straight-line distance at which a point can be picked.
	 */
	private static final double MAX_PICK_DISTANCE = 128;
	/**
	 * This is the number of intervals, so a curved rail yields up to 13 sample points.
	 */
	private static final int SAMPLES_PER_RAIL = 12;

	private static boolean active;
	private static long depotId;
	private static String depotName = "";
	/**
	 * Holds the hex id of the rail under the crosshair, or null when there is none; only
	 * updateHover and the enter/exit resets change it.
	 */
	private static String hoveredRailId;

	/**
	 * The flag and a nonzero id are both required, so enter(0, ...) leaves the mode inactive.
	 */
	public static boolean isActive() { return active && depotId != 0; }
	public static long depotId() { return depotId; }
	public static String depotName() { return depotName; }
	public static String hoveredRailId() { return hoveredRailId; }

	public static void enter(long id, String name) {
		active = true;
		depotId = id;
		// A null name is stored as an empty string, so the chat text and the getter never receive
		// null.
		depotName = name == null ? "" : name;
		hoveredRailId = null;
		// Builds the full segment list once, only to report a count in the log and chat message.
		final int railCount = segments().size();
		RTE.LOGGER.info("[DepotRailMarking] entered depot={} name={} visibleRails={} marked={}",
				id, depotName, railCount, DepotRailRules.rulesOf(id).size());

		class_310 client = class_310.method_1551();
		if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470("[RTE] "
					+ depotName + " · " + railCount + " rails in range · left-click to mark, right-click to exit"), false);
		}
	}

	/**
	 * Leaves depotName as it is; zeroing the id is enough to make isActive false.
	 */
	public static void exit() {
		active = false;
		depotId = 0;
		hoveredRailId = null;
	}

	public static DepotRailRules.Rule ruleOf(String railId) {
		return DepotRailRules.get(depotId, railId);
	}

	/**
	 * Keeps the rail owning the single closest sample point. For example, points 3° and 5° off the
	 * ray select the 3° rail, and a point 9° off never qualifies because the bound starts at
	 * PICK_ANGLE. Strict less-than means a tie keeps the earlier rail.
	 */
	public static void updateHover() {
		if (!isActive()) {
			hoveredRailId = null;
			return;
		}
		String best = null;
		double bestAngle = PICK_ANGLE;
		for (RailSegment s : segments()) {
			for (double[] p : s.points) {
				Double angle = aimOffset(p);
				if (angle != null && angle < bestAngle) {
					bestAngle = angle;
					best = s.railId;
				}
			}
		}
		hoveredRailId = best;
	}

	/**
	 * Returns false when nothing is hovered, so the caller can see that no rule was changed or
	 * sent.
	 */
	public static boolean cycleHovered() {
		if (!isActive() || hoveredRailId == null) return false;
		final DepotRailRules.Rule next = DepotRailRules.cycle(depotId, hoveredRailId);
		RteClientNetwork.sendToServer(new PacketSetDepotRailRule(depotId, hoveredRailId, next));
		class_310 client = class_310.method_1551();
		if (client.field_1724 != null) {
			client.field_1724.method_7353(class_2561.method_43470("[RTE] "
					+ hoveredRailId.substring(0, Math.min(8, hoveredRailId.length())) + " -> " + next), true);
		}
		return true;
	}

	/**
	 * Holds one rail's sampled world points; midpoint is the same array as the middle element of
	 * points, not a separate copy.
	 */
	public static final class RailSegment {
		public final String railId;
		public final List<double[]> points; // xyz
		public final double[] midpoint;

		RailSegment(String railId, List<double[]> points, double[] midpoint) {
			this.railId = railId;
			this.points = points;
			this.midpoint = midpoint;
		}
	}

	/**
	 * Walks the nested node map, where the outer key is the starting node and the inner key is the
	 * end node. Rails whose hex id throws are skipped, and the seen set keeps each id once.
	 * Because the id is recorded before the range test, a rail whose first entry fails the range
	 * check is not tried again from another entry. Only the start node is range-tested, on X and
	 * Z. For example, a node at x=200 with the eye at x=71.2 gives 129.3 > 128 and is dropped.
	 */
	public static List<RailSegment> segments() {
		final List<RailSegment> result = new ArrayList<>();
		final MinecraftClientData data = MinecraftClientData.getInstance();
		if (data == null || data.positionsToRail == null) return result;

		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) return result;
		class_243 eye = client.field_1724.method_5836(1.0F);

		final Set<String> seen = new HashSet<>();
		for (final Map.Entry<Position, Object2ObjectOpenHashMap<Position, Rail>> outer : data.positionsToRail.entrySet()) {
			final Object2ObjectOpenHashMap<Position, Rail> inner = outer.getValue();
			if (inner == null) continue;
			for (Map.Entry<Position, Rail> entry : inner.entrySet()) {
				final Rail rail = entry.getValue();
				final String id;
				try {
					id = rail.getHexId();
				} catch (Exception e) {
					continue;
				}
				if (!seen.add(id)) continue;
				final Position p1 = outer.getKey();
				if (Math.abs(p1.getX() + 0.5 - eye.field_1352) > MAX_PICK_DISTANCE) continue;
				if (Math.abs(p1.getZ() + 0.5 - eye.field_1350) > MAX_PICK_DISTANCE) continue;
				result.add(buildSegment(id, rail, p1, entry.getKey()));
			}
		}
		return result;
	}

	/**
	 * Samples 13 evenly spaced distances along the rail length; for length 24 these are 0, 2, …,
	 * 24. A sample that throws is dropped, so fewer points may come back. If the length is 0.01 or
	 * less, or reading it fails, no sampling is done.
	 */
	private static RailSegment buildSegment(String id, Rail rail, Position p1, Position p2) {
		final List<double[]> points = new ArrayList<>();
		double length = 0;
		try {
			length = rail.railMath.getLength();
		} catch (Exception ignored) {}
		if (length > 0.01) {
			for (int i = 0; i <= SAMPLES_PER_RAIL; i++) {
				try {
					final Vector position = rail.railMath.getPosition(length * i / SAMPLES_PER_RAIL, false);
					points.add(new double[] {position.x, position.y, position.z});
				} catch (Exception ignored) {}
			}
		}
		if (points.isEmpty()) {
			// Straight (or degenerate) rail: fall back to the two node centres.
			points.add(new double[] {p1.getX() + 0.5, p1.getY() + 0.5, p1.getZ() + 0.5});
			points.add(new double[] {p2.getX() + 0.5, p2.getY() + 0.5, p2.getZ() + 0.5});
		}
		// Takes the middle element by index: index 6 of 13 points, or index 1 (the end node) of
		// the two-point fallback.
		final double[] mid = points.get(points.size() / 2);
		return new RailSegment(id, points, mid);
	}

	/**
	 * Returns the angle in radians between the look vector and the direction from the eye to the
	 * point. It returns null when there is no player, when the point is within 0.001 or beyond
	 * MAX_PICK_DISTANCE, or when the point is behind the viewer (cos ≤ 0). For example, cos 0.99
	 * gives about 0.1415 rad (8.1°), just outside PICK_ANGLE.
	 */
	private static Double aimOffset(double[] point) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) return null;
		class_243 eye = client.field_1724.method_5836(1.0F);
		class_243 look = client.field_1724.method_5720();
		class_243 d = new class_243(point[0] - eye.field_1352, point[1] - eye.field_1351, point[2] - eye.field_1350);
		final double dist = d.method_1033();
		if (dist < 0.001d || dist > MAX_PICK_DISTANCE) return null;
		final double cos = d.method_1021(1 / dist).method_1026(look);
		if (cos <= 0) return null;
		// The clamp keeps rounding error above 1 from turning acos into NaN.
		return Math.acos(Math.min(1d, cos));
	}
}
