// Stand-in for the game's Vec3 (class_243): an immutable double vector with the game's arithmetic and rotations.
package net.minecraft;

import org.joml.Vector3f;

public class class_243 implements class_2374 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		field_1352 = x;
		field_1351 = y;
		field_1350 = z;
	}

	public class_243(Vector3f v) {
		this(v.x(), v.y(), v.z());
	}

	public static class_243 method_24954(class_2382 v) {
		return new class_243(v.method_10263(), v.method_10264(), v.method_10260());
	}

	public static class_243 method_24953(class_2382 v) {
		return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5);
	}

	public static class_243 method_24955(class_2382 v) {
		return method_26410(v, 0);
	}

	public static class_243 method_26410(class_2382 v, double up) {
		return new class_243(v.method_10263() + 0.5, v.method_10264() + up, v.method_10260() + 0.5);
	}

	/** Red, green and blue of a 0xRRGGBB colour, each 0 to 1. */
	public static class_243 method_24457(int rgb) {
		return new class_243((rgb >> 16 & 255) / 255D, (rgb >> 8 & 255) / 255D, (rgb & 255) / 255D);
	}

	/** The unit vector a viewer with that pitch and yaw (degrees) looks along. */
	public static class_243 method_1030(float pitch, float yaw) {
		// Uses exact double trigonometry. The game takes float sine and cosine from its lookup
		// table, so components can differ from it in the low digits.
		final double f = Math.cos(-yaw * Math.PI / 180 - Math.PI), g = Math.sin(-yaw * Math.PI / 180 - Math.PI);
		final double h = -Math.cos(-pitch * Math.PI / 180), i = Math.sin(-pitch * Math.PI / 180);
		return new class_243(g * h, i, f * h);
	}

	@Override
	public double method_10216() {
		return field_1352;
	}

	@Override
	public double method_10214() {
		return field_1351;
	}

	@Override
	public double method_10215() {
		return field_1350;
	}

	public double method_18043(class_2350.class_2351 axis) {
		return axis.method_10172(field_1352, field_1351, field_1350);
	}

	public class_243 method_1031(double x, double y, double z) {
		return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
	}

	public class_243 method_1019(class_243 v) {
		return method_1031(v.field_1352, v.field_1351, v.field_1350);
	}

	public class_243 method_1023(double x, double y, double z) {
		return method_1031(-x, -y, -z);
	}

	public class_243 method_1020(class_243 v) {
		return method_1023(v.field_1352, v.field_1351, v.field_1350);
	}

	/** The vector from this point to the other. */
	public class_243 method_1035(class_243 v) {
		return v.method_1020(this);
	}

	public class_243 method_18805(double x, double y, double z) {
		return new class_243(field_1352 * x, field_1351 * y, field_1350 * z);
	}

	public class_243 method_18806(class_243 v) {
		return method_18805(v.field_1352, v.field_1351, v.field_1350);
	}

	public class_243 method_1021(double scale) {
		return method_18805(scale, scale, scale);
	}

	public class_243 method_22882() {
		return method_1021(-1);
	}

	public double method_1026(class_243 v) {
		return field_1352 * v.field_1352 + field_1351 * v.field_1351 + field_1350 * v.field_1350;
	}

	public class_243 method_1036(class_243 v) {
		return new class_243(field_1351 * v.field_1350 - field_1350 * v.field_1351, field_1350 * v.field_1352 - field_1352 * v.field_1350, field_1352 * v.field_1351 - field_1351 * v.field_1352);
	}

	public double method_1027() {
		return method_1026(this);
	}

	public double method_1033() {
		return Math.sqrt(method_1027());
	}

	/** A zero vector for a length under 1e-4. */
	public class_243 method_1029() {
		final double length = method_1033();
		return length < 1.0E-4 ? field_1353 : method_1021(1 / length);
	}

	public double method_1028(double x, double y, double z) {
		final double dx = field_1352 - x, dy = field_1351 - y, dz = field_1350 - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_1025(class_243 v) {
		return method_1028(v.field_1352, v.field_1351, v.field_1350);
	}

	public double method_1022(class_243 v) {
		return Math.sqrt(method_1025(v));
	}

	public boolean method_24802(class_2374 position, double distance) {
		return method_1028(position.method_10216(), position.method_10214(), position.method_10215()) < distance * distance;
	}

	public class_243 method_1037(float angle) {
		// Same rotation formula as the game, but with Math.cos and Math.sin in double, where the
		// game uses its float lookup-table sine and cosine; the same holds for the two rotations
		// below.
		final double c = Math.cos(angle), s = Math.sin(angle);
		return new class_243(field_1352, field_1351 * c + field_1350 * s, field_1350 * c - field_1351 * s);
	}

	public class_243 method_1024(float angle) {
		final double c = Math.cos(angle), s = Math.sin(angle);
		return new class_243(field_1352 * c + field_1350 * s, field_1351, field_1350 * c - field_1352 * s);
	}

	public class_243 method_31033(float angle) {
		final double c = Math.cos(angle), s = Math.sin(angle);
		return new class_243(field_1352 * c + field_1351 * s, field_1351 * c - field_1352 * s, field_1350);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0 && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(field_1352, field_1351, field_1350);
	}

	@Override
	public String toString() {
		return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
	}
}
