package cn.garvelio.rte.render;

import cn.garvelio.rte.data.RailChainSelection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.mtr.core.data.Position;
import org.mtr.client.MinecraftClientData;

/** Drag interaction for bending a manual rail chain. */
public final class RailChainHandles {

	/** Aim angle within which an endpoint tip counts as grabbed. */
	private static final double HANDLE_PICK_ANGLE = Math.toRadians(6);
	/** Aim angle within which a chainable candidate counts as the snap target. */
	private static final double CANDIDATE_PICK_ANGLE = Math.toRadians(10);
	/** Hard cap on how far a position can be picked from the player. */
	private static final double MAX_PICK_DISTANCE = 96;

	private static boolean active;
	private static boolean dragging;
	private static boolean draggingStart;
	private static Position hoveredCandidate;
	private static Position justLeft;

	private RailChainHandles() {
	}

	public static boolean isActive() {
		return active && RailChainSelection.isManual();
	}

	/** Activates the handles and clears any drag state. Idempotent. */
	public static void enter() {
		active = true;
		dragging = false;
		hoveredCandidate = null;
	}

	public static void exit() {
		active = false;
		dragging = false;
		hoveredCandidate = null;
	}

	public static boolean isDragging() {
		return dragging;
	}

	public static boolean isDraggingStart() {
		return draggingStart;
	}

	public static Position hoveredCandidate() {
		return hoveredCandidate;
	}

	/** The chain's start or end node, or {@code null} if the chain has fewer than two nodes. */
	public static Position tip(boolean atStart) {
		final List<Position> nodes = RailChainSelection.view();
		if (nodes.size() < 2) {
			return null;
		}
		return atStart ? nodes.get(0) : nodes.get(nodes.size() - 1);
	}

	/** Live candidate set while a drag is in progress: chain-able blocks plus the trim target. */
	public static List<Position> candidates() {
		if (!dragging) {
			return List.of();
		}
		final List<Position> result = new ArrayList<>(RailChainSelection.extensionCandidates(MinecraftClientData.getInstance(), draggingStart));
		final Position trim = trimTarget();
		if (trim != null) {
			result.add(trim);
		}
		return result;
	}

	/** The trim target is just the second-from-extreme node — dragging the tip back past it retreats. */
	public static Position trimTarget() {
		final List<Position> nodes = RailChainSelection.view();
		if (nodes.size() <= 2) {
			return null;
		}
		return draggingStart ? nodes.get(1) : nodes.get(nodes.size() - 2);
	}

	public static boolean isTrimTarget(Position position) {
		return position != null && position.equals(trimTarget());
	}

	/** Whether dropping the dragged tip on a position would be valid. */
	public static boolean isCommittable(Position position) {
		if (position == null) {
			return false;
		}
		return isTrimTarget(position) ? RailChainSelection.canTrim(draggingStart) : !RailChainSelection.view().contains(position);
	}

	// ---- input flow ------------------------------------------------------

	public static boolean beginDrag() {
		if (!isActive()) {
			return false;
		}
		final Position startTip = tip(true);
		final Position endTip = tip(false);

		// Small preference to the start tip keeps two-handle clicks
		// deterministic when the crosshair sits equidistant between them.
		final Double startHit = aimOffset(startTip);
		final Double endHit = aimOffset(endTip);
		Boolean atStart = null;
		double best = HANDLE_PICK_ANGLE;
		if (startHit != null && startHit < best) {
			best = startHit;
			atStart = true;
		}
		if (endHit != null && endHit < best) {
			atStart = false;
		}
		if (atStart == null) {
			return false;
		}
		draggingStart = atStart;
		dragging = true;
		hoveredCandidate = null;
		return true;
	}

	public static void updateDrag() {
		if (!dragging) {
			return;
		}
		if (justLeft != null) {
			final Double aimed = aimOffset(justLeft);
			if (aimed == null || aimed > CANDIDATE_PICK_ANGLE) {
				justLeft = null;
			}
		}
		Position best = null;
		double bestAngle = CANDIDATE_PICK_ANGLE;
		for (final Position candidate : candidates()) {
			if (candidate.equals(justLeft)) {
				continue;
			}
			final Double off = aimOffset(candidate);
			if (off != null && off < bestAngle) {
				bestAngle = off;
				best = candidate;
			}
		}
		hoveredCandidate = best;
		if (best != null && isCommittable(best)) {
			final Position previousTip = tip(draggingStart);
			if (apply(best)) {
				// Ignore the old tip until the aim moves away from it,
				// so the step is not immediately undone.
				justLeft = previousTip;
				hoveredCandidate = null;
			}
		}
	}

	/** Dispatches a tip drop to trim or extend depending on whether the target is the trim target. */
	private static boolean apply(Position target) {
		return isTrimTarget(target) ? RailChainSelection.trim(draggingStart) : RailChainSelection.extend(target, draggingStart);
	}

	public static boolean commitDrag() {
		if (!dragging) {
			return false;
		}
		final Position target = hoveredCandidate;
		final boolean applied = target != null && isCommittable(target) && apply(target);
		dragging = false;
		hoveredCandidate = null;
		justLeft = null;
		return applied;
	}

	public static void cancelDrag() {
		dragging = false;
		hoveredCandidate = null;
		justLeft = null;
	}

	/** World-space node centres of the chain, for the gizmo polyline. */
	public static List<double[]> chainPoints() {
		final List<double[]> points = new ArrayList<>();
		for (final Position position : RailChainSelection.view()) {
			points.add(new double[]{position.getX() + 0.5, position.getY() + 0.5, position.getZ() + 0.5});
		}
		return points;
	}

	/** Angle between the player's look ray and the direction to a position, or null if unaimable. */
	private static Double aimOffset(Position position) {
		if (position == null) {
			return null;
		}
		final class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return null;
		}
		final class_243 eye = client.field_1724.method_5836(1.0F);
		final class_243 look = client.field_1724.method_5720();
		final class_243 to = new class_243(position.getX() + 0.5 - eye.field_1352, position.getY() + 0.5 - eye.field_1351, position.getZ() + 0.5 - eye.field_1350);
		final double distance = to.method_1033();
		if (distance < 1e-3 || distance > MAX_PICK_DISTANCE) {
			return null;
		}
		final double cos = to.method_1021(1 / distance).method_1026(look);
		if (cos <= 0) {
			return null;
		}
		return Math.acos(Math.min(1, cos));
	}
}
