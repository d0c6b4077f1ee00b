// Stand-in for the game's Vec3i (class_2382): an integer vector with the game's arithmetic and ordering.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
	public static final class_2382 field_11176 = new class_2382(0, 0, 0);
	private int x;
	private int y;
	private int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** setX, setY, setZ: only the mutable block position uses them. */
	protected class_2382 method_20787(int x) {
		this.x = x;
		return this;
	}

	protected class_2382 method_10099(int y) {
		this.y = y;
		return this;
	}

	protected class_2382 method_20788(int z) {
		this.z = z;
		return this;
	}

	public int method_10263() {
		return x;
	}

	public int method_10264() {
		return y;
	}

	public int method_10260() {
		return z;
	}

	/** getX, getY, getZ: the same under the game's Mojang names, by which code that finds them reflectively asks. */
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public class_2382 method_30930(int n) {
		return method_23226(class_2350.field_11036, n);
	}

	public class_2382 method_30931() {
		return method_30930(1);
	}

	public class_2382 method_23227(int n) {
		return method_23226(class_2350.field_11033, n);
	}

	public class_2382 method_23228() {
		return method_23227(1);
	}

	public class_2382 method_23226(class_2350 direction, int n) {
		return n == 0 ? this : new class_2382(x + direction.method_10148() * n, y + direction.method_10164() * n, z + direction.method_10165() * n);
	}

	public class_2382 method_10259(class_2382 o) {
		return new class_2382(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
	}

	/** Orders by y, then z, then x, as the game does. */
	public int method_10265(class_2382 o) {
		return y != o.y ? y - o.y : z != o.z ? z - o.z : x - o.x;
	}

	@Override
	public int compareTo(class_2382 o) {
		return method_10265(o);
	}

	public boolean method_19771(class_2382 o, double distance) {
		return method_10262(o) < distance * distance;
	}

	/** Measured from the block's centre. */
	public boolean method_19769(class_2374 position, double distance) {
		final double dx = x + 0.5 - position.method_10216(), dy = y + 0.5 - position.method_10214(), dz = z + 0.5 - position.method_10215();
		return dx * dx + dy * dy + dz * dz < distance * distance;
	}

	public double method_10262(class_2382 o) {
		final double dx = x - o.x, dy = y - o.y, dz = z - o.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public int method_19455(class_2382 o) {
		return Math.abs(x - o.x) + Math.abs(y - o.y) + Math.abs(z - o.z);
	}

	public int method_30558(class_2350.class_2351 axis) {
		return axis.method_10173(x, y, z);
	}

	public String method_23854() {
		return x + ", " + y + ", " + z;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2382 v && x == v.x && y == v.y && z == v.z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
	}
}
