/*
 * While marking is active, draws each in-range rail that has a rule other than NONE, plus the
 * hovered rail. Each is drawn as line pieces joining consecutive sample points, raised by LIFT and
 * coloured by rule. Segments are rebuilt from client rail data on every call, so the cost grows
 * with the number of rails in range.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.data.DepotRailRules;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Draws the depot rail marking guide lines. */
public final class DepotRailMarkingRenderer {

	/**
	 * This vertical offset in blocks is added to the y of every sample point before drawing.
	 */
	private static final double LIFT = 0.35d;

	private DepotRailMarkingRenderer() {}

	public static void render(class_4587 matrices, class_4597 vertexConsumers) {
		if (!DepotRailMarking.isActive()) return;

		// One vertex consumer is fetched up front and shared by every line drawn this frame.
		final class_4588 vc = vertexConsumers.method_23000(class_1921.method_23594());
		final Matrix4f mat = matrices.method_23760().method_23761();
		final Matrix3f nm = matrices.method_23760().method_23762();
		final String hovered = DepotRailMarking.hoveredRailId();

		for (DepotRailMarking.RailSegment seg : DepotRailMarking.segments()) {
			final DepotRailRules.Rule rule = DepotRailMarking.ruleOf(seg.railId);
			final boolean isHovered = seg.railId.equals(hovered);
			// Only show rails that have a rule, plus the one under the crosshair.
			if (rule == DepotRailRules.Rule.NONE && !isHovered) continue;

			final int r, g, b;
			// VIA is drawn green and BANNED red. Any other rule falls to light grey, which is what
			// a hovered NONE rail shows.
			switch (rule) {
				case VIA:    r = 0x5A; g = 0xFF; b = 0x78; break;
				case BANNED: r = 0xFF; g = 0x50; b = 0x50; break;
				default:     r = 0xD2; g = 0xD2; b = 0xD2; break; // hovered, not yet marked
			}
			// Unhovered lines use alpha 0xAA (170/255, about 67% opaque).
			final int alpha = isHovered ? 0xFF : 0xAA;

			final List<double[]> pts = seg.points;
			// n points give n−1 pieces: 13 samples give 12 pieces, and the two-node fallback gives
			// one.
			for (int i = 0; i + 1 < pts.size(); i++) {
				final double[] a = pts.get(i);
				final double[] c = pts.get(i + 1);
				line(vc, mat, nm, a[0], a[1] + LIFT, a[2], c[0], c[1] + LIFT, c[2], r, g, b, alpha);
			}
		}
	}

	/**
	 * Emits two vertices that share one normal: the unit direction from the first point to the
	 * second, passed through the normal matrix. For a delta of (3, 0, 4), len is 5 and the normal
	 * is (0.6, 0, 0.8). A near-zero length returns early so the division never runs on zero.
	 */
	private static void line(class_4588 vc, Matrix4f mat, Matrix3f nm,
	                         double x1, double y1, double z1, double x2, double y2, double z2,
	                         int r, int g, int b, int a) {
		float dx = (float) (x2 - x1);
		float dy = (float) (y2 - y1);
		float dz = (float) (z2 - z1);
		final float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (len < 1.0e-6) return;
		dx /= len; dy /= len; dz /= len;
		final org.joml.Vector3f n = nm.transform(new org.joml.Vector3f(dx, dy, dz));
		vc.method_22918(mat, (float) x1, (float) y1, (float) z1).method_1336(r, g, b, a).method_22914(n.x(), n.y(), n.z());
		vc.method_22918(mat, (float) x2, (float) y2, (float) z2).method_1336(r, g, b, a).method_22914(n.x(), n.y(), n.z());
	}
}
