/*
 * Wraps a class_2382 integer vector and forwards each operation to it, wrapping any class_2382
 * result in a new Vector3i. Offsets such as up, down and offset return new holders and never
 * reassign this holder's data. Distance methods return plain numbers, and equals and hashCode both
 * use the wrapped object.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2382;

public final class Vector3i extends HolderBase<class_2382> {

    public Vector3i(class_2382 vector) {
        super(vector);
    }

    public static Vector3i cast(HolderBase<?> base) {
        return new Vector3i((class_2382) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_2382;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    public Vector3i up(int distance) {
        return new Vector3i(data.method_30930(distance));
    }

    public Vector3i up() {
        return new Vector3i(data.method_30931());
    }

    public Vector3i crossProduct(Vector3i other) {
        return new Vector3i(data.method_10259(other.data));
    }

    public Vector3i(int x, int y, int z) {
        super(new class_2382(x, y, z));
    }

    /**
     * Returns the comparison of the wrapped vectors unchanged, so it can back a Comparator when
     * sorting holders.
     */
    public int compareTo(Vector3i other) {
        return data.method_10265(other.data);
    }

    public Vector3i down(int distance) {
        return new Vector3i(data.method_23227(distance));
    }

    public Vector3i down() {
        return new Vector3i(data.method_23228());
    }

    public boolean isWithinDistance(Vector3i other, double distance) {
        // This overload measures to another integer vector and the next one to a Position holder;
        // both unwrap their argument and pass the distance along unchecked.
        return data.method_19771(other.data, distance);
    }

    public boolean isWithinDistance(Position otherPosition, double distance) {
        return data.method_19769(otherPosition.data, distance);
    }

    public Vector3i offset(Direction direction, int distance) {
        return new Vector3i(data.method_23226(direction.data, distance));
    }

    public String toShortString() {
        return data.method_23854();
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    public int getComponentAlongAxis(Axis axis) {
        return data.method_30558(axis.data);
    }

    public int getY() {
        return data.method_10264();
    }

    public int getX() {
        return data.method_10263();
    }

    public int getZ() {
        return data.method_10260();
    }

    public double getSquaredDistance(Vector3i vector) {
        // Returns a double even though both vectors have integer components, exactly as class_2382
        // reports it.
        return data.method_10262(vector.data);
    }

    public int getManhattanDistance(Vector3i vector) {
        return data.method_19455(vector.data);
    }

    public static Vector3i getZeroMapped() {
        // Wraps the shared static field_11176, so repeated calls give distinct holders that are
        // still equal by equals.
        return new Vector3i(class_2382.field_11176);
    }
}
