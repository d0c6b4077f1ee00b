/*
 * Draws the rail chain gizmo each frame, into one consumer taken from vertexConsumers. It reads
 * everything from RailChainHandles and draws nothing unless a chain is active. It draws segment
 * lines first, then the two end boxes, then a box per candidate.
 */
package cn.garvelio.rte.render;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.mtr.core.data.Position;

/**
 * Draws the manual rail chain's gizmo: the chain as a polyline through its nodes, a handle box at each end (the
 * dragged one yellow), and while dragging the candidates, green where the tip may drop, red where not, the hovered
 * one larger.
 */
public final class RailChainHandleRenderer {
	/**
	 * Every line and box is drawn this far above its point, so the gizmo stays clear of the rail.
	 */
	private static final double LIFT = 0.35;

	private RailChainHandleRenderer() {
	}

	public static void render(class_4587 matrices, class_4597 vertexConsumers) {
		if (!RailChainHandles.isActive()) return;
		final class_4588 lines = vertexConsumers.method_23000(class_1921.method_23594());
		final List<double[]> points = RailChainHandles.chainPoints();
		// Joins consecutive points, so n points give n - 1 segments; fewer than two points draw no
		// line.
		for (int i = 0; i + 1 < points.size(); i++) {
			final double[] a = points.get(i), b = points.get(i + 1);
			final float dx = (float) (b[0] - a[0]), dy = (float) (b[1] - a[1]), dz = (float) (b[2] - a[2]);
			// Both vertices of a segment take its direction (dx, dy, dz) as their normal. The
			// color is opaque light blue.
			lines.method_22918(matrices.method_23760().method_23761(), (float) a[0], (float) (a[1] + LIFT), (float) a[2]).method_1336(0x5A, 0xC8, 0xFF, 0xFF).method_22914(dx, dy, dz);
			lines.method_22918(matrices.method_23760().method_23761(), (float) b[0], (float) (b[1] + LIFT), (float) b[2]).method_1336(0x5A, 0xC8, 0xFF, 0xFF).method_22914(dx, dy, dz);
		}
		for (final boolean atStart : new boolean[]{true, false}) {
			// Only the end being dragged turns yellow; when nothing is dragged both ends stay
			// white.
			final boolean dragged = RailChainHandles.isDragging() && RailChainHandles.isDraggingStart() == atStart;
			box(matrices, lines, RailChainHandles.tip(atStart), 0.3, dragged ? 0xFFFF50 : 0xFFFFFF);
		}
		for (final Position candidate : RailChainHandles.candidates()) {
			final boolean hovered = candidate.equals(RailChainHandles.hoveredCandidate());
			// A hovered candidate's box is 0.5 wide, the others 0.3.
			box(matrices, lines, candidate, hovered ? 0.25 : 0.15, RailChainHandles.isCommittable(candidate) ? 0x5AFF78 : 0xFF5050);
		}
	}

	private static void box(class_4587 matrices, class_4588 lines, Position position, double halfSize, int rgb) {
		// A null position (an end or candidate not yet known) draws nothing.
		if (position == null) return;
		// The box is centred on the block's centre, plus LIFT.
		final double x = position.getX() + 0.5, y = position.getY() + 0.5 + LIFT, z = position.getZ() + 0.5;
		// Splits rgb into channels from 0 to 1. For example, 0xFFFF50 gives 1.0, 1.0 and 80/255 ≈
		// 0.31, with alpha 1.
		class_761.method_22982(matrices, lines, new class_238(x - halfSize, y - halfSize, z - halfSize, x + halfSize, y + halfSize, z + halfSize),
				(rgb >> 16 & 0xFF) / 255F, (rgb >> 8 & 0xFF) / 255F, (rgb & 0xFF) / 255F, 1);
	}
}
