/*
 * Wraps a class_243 and exposes its arithmetic through methods that take and return Vector3d
 * holders. Each operation unwraps its arguments through data, calls the matching class_243 method
 * and wraps that result in a new Vector3d, so the receiver keeps pointing at its original
 * class_243. Static factories build vectors from Vector3i holders, polar angles or a packed int.
 * equals and hashCode both defer to the wrapped object, so holders behave as values in sets and
 * maps.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_243;

public final class Vector3d extends HolderBase<class_243> {

    public Vector3d(class_243 vector) {
        super(vector);
    }

    public static Vector3d cast(HolderBase<?> base) {
        // An unchecked cast; confirm with isInstance, which also returns false for a null base.
        return new Vector3d((class_243) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_243;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    public Vector3d normalize() {
        return new Vector3d(data.method_1029());
    }

    public Vector3d relativize(Vector3d other) {
        return new Vector3d(data.method_1035(other.data));
    }

    public Vector3d(Vector3f vector) {
        // Unwraps the JOML vector held by the Vector3f and hands it to the class_243 constructor.
        super(new class_243(vector.data));
    }

    public Vector3d(double x, double y, double z) {
        super(new class_243(x, y, z));
    }

    public double squaredDistanceTo(double x, double y, double z) {
        return data.method_1028(x, y, z);
    }

    public double squaredDistanceTo(Vector3d other) {
        return data.method_1025(other.data);
    }

    public Vector3d crossProduct(Vector3d other) {
        return new Vector3d(data.method_1036(other.data));
    }

    public static Vector3d ofBottomCenter(Vector3i vector) {
        return new Vector3d(class_243.method_24955(vector.data));
    }

    public Vector3d subtract(Vector3d other) {
        return new Vector3d(data.method_1020(other.data));
    }

    public Vector3d subtract(double x, double y, double z) {
        return new Vector3d(data.method_1023(x, y, z));
    }

    public Vector3d add(Vector3d other) {
        return new Vector3d(data.method_1019(other.data));
    }

    public Vector3d add(double x, double y, double z) {
        return new Vector3d(data.method_1031(x, y, z));
    }

    public double distanceTo(Vector3d other) {
        return data.method_1022(other.data);
    }

    @Override
    public int hashCode() {
        // Paired with equals: both use the wrapped class_243, so two holders around equal vectors
        // hash alike.
        return data.hashCode();
    }

    public static Vector3d of(Vector3i vector) {
        return new Vector3d(class_243.method_24954(vector.data));
    }

    public static Vector3d unpackRgb(int rgb) {
        // Passes the int straight to class_243.method_24457; nothing here masks or range-checks
        // it.
        return new Vector3d(class_243.method_24457(rgb));
    }

    public Vector3d multiply(double value) {
        return new Vector3d(data.method_1021(value));
    }

    public Vector3d multiply(Vector3d other) {
        return new Vector3d(data.method_18806(other.data));
    }

    public Vector3d multiply(double x, double y, double z) {
        return new Vector3d(data.method_18805(x, y, z));
    }

    public Vector3d rotateX(float angle) {
        return new Vector3d(data.method_1037(angle));
    }

    public Vector3d rotateY(float angle) {
        return new Vector3d(data.method_1024(angle));
    }

    public Vector3d rotateZ(float angle) {
        return new Vector3d(data.method_31033(angle));
    }

    public double getComponentAlongAxis(Axis axis) {
        // Unwraps the Axis holder, so a null axis fails with NullPointerException before class_243
        // is reached.
        return data.method_18043(axis.data);
    }

    public double dotProduct(Vector3d other) {
        return data.method_1026(other.data);
    }

    public static Vector3d fromPolar(float pitch, float yaw) {
        return new Vector3d(class_243.method_1030(pitch, yaw));
    }

    public boolean isInRange(Position position, double radius) {
        return data.method_24802(position.data, radius);
    }

    public Vector3d negate() {
        return new Vector3d(data.method_22882());
    }

    public static Vector3d ofCenter(Vector3i vector, double sub) {
        return new Vector3d(class_243.method_26410(vector.data, sub));
    }

    public static Vector3d ofCenter(Vector3i vector) {
        return new Vector3d(class_243.method_24953(vector.data));
    }

    public double lengthSquared() {
        return data.method_1027();
    }

    public double length() {
        return data.method_1033();
    }

    public static Vector3d getZeroMapped() {
        // Wraps the shared static field_1353, so each call creates a new holder but all of them
        // refer to the same class_243 object.
        return new Vector3d(class_243.field_1353);
    }

    public double getXMapped() {
        // X, Y and Z read the fields field_1352, field_1351 and field_1350 of the wrapped
        // class_243 directly, without a method call.
        return data.field_1352;
    }

    public double getYMapped() {
        return data.field_1351;
    }

    public double getZMapped() {
        return data.field_1350;
    }
}
