// Stand-in for the game's VoxelShape (class_265): a block's shape as boxes in block-local coordinates (0..1).
package net.minecraft;

import java.util.List;

public class class_265 {
	final List<class_238> boxes;

	class_265(List<class_238> boxes) {
		this.boxes = List.copyOf(boxes);
	}

	/** getBoundingBoxes: the shape's boxes. */
	public List<class_238> method_1090() {
		return boxes;
	}

	public boolean method_1110() {
		return boxes.isEmpty();
	}

	/** The boxes' outer bounds; throws for the empty shape, as the game does. */
	public class_238 method_1107() {
		if (boxes.isEmpty()) {
			throw new UnsupportedOperationException("No bounds for empty shape.");
		}
		double x1 = 1, y1 = 1, z1 = 1, x2 = 0, y2 = 0, z2 = 0;
		for (class_238 box : boxes) {
			x1 = Math.min(x1, box.field_1323);
			y1 = Math.min(y1, box.field_1322);
			z1 = Math.min(z1, box.field_1321);
			x2 = Math.max(x2, box.field_1320);
			y2 = Math.max(y2, box.field_1325);
			z2 = Math.max(z2, box.field_1324);
		}
		return new class_238(x1, y1, z1, x2, y2, z2);
	}

	/** getMin / getMax along an axis over the boxes (infinite for the empty shape, as the game gives; added by clientB). */
	public double method_1091(class_2350.class_2351 axis) {
		return boxes.stream().mapToDouble(b -> min(axis, b)).min().orElse(Double.POSITIVE_INFINITY);
	}

	public double method_1105(class_2350.class_2351 axis) {
		return boxes.stream().mapToDouble(b -> max(axis, b)).max().orElse(Double.NEGATIVE_INFINITY);
	}

	// Members the mod's holder VoxelShape calls (mapping).
	/** move */
	public class_265 method_1096(double x, double y, double z) {
		return new class_265(boxes.stream().map(b -> new class_238(b.field_1323 + x, b.field_1322 + y, b.field_1321 + z, b.field_1320 + x, b.field_1325 + y, b.field_1324 + z)).toList());
	}

	/** getFaceShape: the boxes that reach that face of the block. */
	public class_265 method_20538(class_2350 direction) {
		final class_2350.class_2351 axis = direction.method_10166();
		final boolean positive = direction.method_10171() == class_2350.class_2352.field_11056;
		return new class_265(boxes.stream().filter(b -> positive ? axis.method_10172(b.field_1320, b.field_1325, b.field_1324) >= 1 : axis.method_10172(b.field_1323, b.field_1322, b.field_1321) <= 0).toList());
	}

	/** collide: how far the box may move along the axis (up to distance) before it touches this shape. */
	public double method_1108(class_2350.class_2351 axis, class_238 box, double distance) {
		for (final class_238 b : boxes) {
			boolean overlaps = true;
			for (final class_2350.class_2351 other : class_2350.class_2351.values()) {
				if (other != axis) {
					overlaps &= min(other, b) < max(other, box) - 1.0E-7 && max(other, b) > min(other, box) + 1.0E-7;
				}
			}
			if (overlaps && distance > 0 && min(axis, b) >= max(axis, box) - 1.0E-7) {
				distance = Math.min(distance, min(axis, b) - max(axis, box));
			} else if (overlaps && distance < 0 && max(axis, b) <= min(axis, box) + 1.0E-7) {
				distance = Math.max(distance, max(axis, b) - min(axis, box));
			}
		}
		return Math.abs(distance) < 1.0E-7 ? 0 : distance;
	}

	private static double min(class_2350.class_2351 axis, class_238 b) {
		return axis.method_10172(b.field_1323, b.field_1322, b.field_1321);
	}

	private static double max(class_2350.class_2351 axis, class_238 b) {
		return axis.method_10172(b.field_1320, b.field_1325, b.field_1324);
	}

	/** clip: the nearest point where the ray from-to enters this shape placed at pos, or null. */
	public class_3965 method_1092(class_243 from, class_243 to, class_2338 pos) {
		final class_243 delta = to.method_1020(from);
		class_3965 best = null;
		double bestT = Double.MAX_VALUE;
		for (final class_238 local : boxes) {
			final class_238 b = local.method_996(pos);
			if (b.method_1006(from)) {
				return new class_3965(from, class_2350.method_10142(delta.field_1352, delta.field_1351, delta.field_1350).method_10153(), pos, true);
			}
			for (final class_2350 face : class_2350.values()) {
				final class_2350.class_2351 axis = face.method_10166();
				final double d = axis.method_10172(delta.field_1352, delta.field_1351, delta.field_1350);
				if (d == 0 || (face.method_10171() == class_2350.class_2352.field_11056) == d > 0) {
					continue;
				}
				final double plane = face.method_10171() == class_2350.class_2352.field_11056 ? max(axis, b) : min(axis, b);
				final double t = (plane - axis.method_10172(from.field_1352, from.field_1351, from.field_1350)) / d;
				final class_243 hit = from.method_1019(delta.method_1021(t));
				boolean inside = t >= 0 && t <= 1 && t < bestT;
				for (final class_2350.class_2351 other : class_2350.class_2351.values()) {
					final double c = other.method_10172(hit.field_1352, hit.field_1351, hit.field_1350);
					inside &= other == axis || c >= min(other, b) && c <= max(other, b);
				}
				if (inside) {
					bestT = t;
					best = new class_3965(hit, face, pos, false);
				}
			}
		}
		return best;
	}
}
