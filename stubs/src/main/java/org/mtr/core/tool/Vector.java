// Stand-in for the host rail mod's Vector: an immutable point or direction in world space.
package org.mtr.core.tool;

public final class Vector {

	public final double x;
	public final double y;
	public final double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public double z() {
		return z;
	}

	public Vector add(Vector other) {
		return new Vector(x + other.x, y + other.y, z + other.z);
	}

	public Vector add(double x, double y, double z) {
		return new Vector(this.x + x, this.y + y, this.z + z);
	}

	public Vector multiply(double x, double y, double z) {
		return new Vector(this.x * x, this.y * y, this.z * z);
	}

	public double distanceTo(Vector other) {
		return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
	}

	public Vector normalize() {
		final double length = Math.sqrt(x * x + y * y + z * z);
		return length == 0 ? this : new Vector(x / length, y / length, z / length);
	}

	public Vector rotateX(double angle) {
		final double cos = Math.cos(angle), sin = Math.sin(angle);
		return new Vector(x, y * cos + z * sin, z * cos - y * sin);
	}

	public Vector rotateY(double angle) {
		final double cos = Math.cos(angle), sin = Math.sin(angle);
		return new Vector(x * cos + z * sin, y, z * cos - x * sin);
	}

	public Vector rotateZ(double angle) {
		final double cos = Math.cos(angle), sin = Math.sin(angle);
		return new Vector(x * cos + y * sin, y * cos - x * sin, z);
	}

	public static Vector getAverage(Vector vector1, Vector vector2) {
		return new Vector((vector1.x + vector2.x) / 2, (vector1.y + vector2.y) / 2, (vector1.z + vector2.z) / 2);
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof Vector vector && x == vector.x && y == vector.y && z == vector.z;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
	}

	@Override
	public String toString() {
		return String.format("Vector[%s, %s, %s]", x, y, z);
	}
}
