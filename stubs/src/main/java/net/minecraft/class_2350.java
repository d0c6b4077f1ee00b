// Stand-in for the game's Direction (class_2350): the six faces, with their axis, unit step, opposite, horizontal
// index (south 0, west 1, north 2, east 3) and turns; its nested Axis (class_2351).
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public enum class_2350 implements class_3542 {
	field_11033("down", 1, -1, 0, -1, 0), field_11036("up", 0, -1, 0, 1, 0), field_11043("north", 3, 2, 0, 0, -1),
	field_11035("south", 2, 0, 0, 0, 1), field_11039("west", 5, 1, -1, 0, 0), field_11034("east", 4, 3, 1, 0, 0);

	private static final class_2350[] HORIZONTAL = {field_11035, field_11039, field_11043, field_11034};
	private final String name;
	private final int opposite;
	private final int horizontal;
	private final class_2382 normal;

	class_2350(String name, int opposite, int horizontal, int x, int y, int z) {
		this.name = name;
		this.opposite = opposite;
		this.horizontal = horizontal;
		normal = new class_2382(x, y, z);
	}

	public int method_10146() {
		return ordinal();
	}

	public int method_10161() {
		return horizontal;
	}

	public class_2350 method_10153() {
		return values()[opposite];
	}

	public int method_10148() {
		return normal.method_10263();
	}

	public int method_10164() {
		return normal.method_10264();
	}

	public int method_10165() {
		return normal.method_10260();
	}

	public class_2352 method_10171() {
		return method_10148() + method_10164() + method_10165() > 0 ? class_2352.field_11056 : class_2352.field_11060;
	}

	// Stand-in for the game's Direction.AxisDirection (class_2352): positive or negative along an axis.
	public enum class_2352 {
		field_11056, field_11060
	}

	public class_2382 method_10163() {
		return normal;
	}

	public Vector3f method_23955() {
		return new Vector3f(method_10148(), method_10164(), method_10165());
	}

	public class_2351 method_10166() {
		return method_10148() != 0 ? class_2351.field_11048 : method_10164() != 0 ? class_2351.field_11052 : class_2351.field_11051;
	}

	public String method_10151() {
		return name;
	}

	@Override
	public String method_15434() {
		return name;
	}

	public float method_10144() {
		return (horizontal & 3) * 90F;
	}

	public class_2350 method_10170() {
		return turn(1);
	}

	public class_2350 method_10160() {
		return turn(3);
	}

	private class_2350 turn(int quarters) {
		if (horizontal < 0) {
			throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		}
		return HORIZONTAL[(horizontal + quarters) & 3];
	}

	/** Whether this face points toward the given yaw in degrees. */
	public boolean method_30928(float degrees) {
		final float radians = degrees * (float) Math.PI / 180F;
		return normal.method_10263() * -Math.sin(radians) + normal.method_10260() * Math.cos(radians) > 0;
	}

	public static class_2350 method_10143(int id) {
		return values()[Math.abs(id % 6)];
	}

	public static class_2350 method_10139(int horizontal) {
		return HORIZONTAL[Math.abs(horizontal % 4)];
	}

	public static class_2350 method_10150(double yaw) {
		return method_10139((int) Math.floor(yaw / 90 + 0.5) & 3);
	}

	public static class_2350 method_10168(String name) {
		for (final class_2350 direction : values()) {
			if (direction.name.equals(name)) {
				return direction;
			}
		}
		return null;
	}

	public static class_2350 method_50026(int x, int y, int z) {
		for (final class_2350 direction : values()) {
			if (direction.method_10148() == x && direction.method_10164() == y && direction.method_10165() == z) {
				return direction;
			}
		}
		return null;
	}

	/** The face whose normal is closest to the vector (north for a zero vector). */
	public static class_2350 method_10142(double x, double y, double z) {
		class_2350 best = field_11043;
		double bestDot = 0;
		for (final class_2350 direction : values()) {
			final double dot = x * direction.method_10148() + y * direction.method_10164() + z * direction.method_10165();
			if (dot > bestDot) {
				bestDot = dot;
				best = direction;
			}
		}
		return best;
	}

	public static class_2350 method_10147(float x, float y, float z) {
		return method_10142(x, y, z);
	}

	public static class_2350 method_23225(Matrix4f matrix, class_2350 direction) {
		final Vector4f v = matrix.transform(new Vector4f(direction.method_10148(), direction.method_10164(), direction.method_10165(), 0));
		return method_10142(v.x(), v.y(), v.z());
	}

	public static class_2350 method_10162(class_5819 random) {
		return values()[random.method_43048(6)];
	}

	// Stand-in for the game's Direction.Axis (class_2351).
	public enum class_2351 implements class_3542 {
		field_11048, field_11052, field_11051;

		public String method_10174() {
			return new String[]{"x", "y", "z"}[ordinal()];
		}

		@Override
		public String method_15434() {
			return method_10174();
		}

		public static class_2351 method_10177(String name) {
			for (final class_2351 axis : values()) {
				if (axis.method_10174().equals(name)) {
					return axis;
				}
			}
			return null;
		}

		public boolean method_10178() {
			return this == field_11052;
		}

		public boolean method_10179() {
			return this != field_11052;
		}

		public int method_10173(int x, int y, int z) {
			return this == field_11048 ? x : this == field_11052 ? y : z;
		}

		public double method_10172(double x, double y, double z) {
			return this == field_11048 ? x : this == field_11052 ? y : z;
		}

		public boolean method_10176(class_2350 direction) {
			return direction != null && direction.method_10166() == this;
		}

		public static class_2351 method_16699(class_5819 random) {
			return values()[random.method_43048(3)];
		}
	}
}
