/*
 * Wraps each constant of the class_2350 enum in a constant of this enum, keeps the wrapped value
 * in data, and forwards queries, rotations and lookups to class_2350. Results that come back as
 * class_2350 values pass through convert, which picks the constant with the same ordinal, so the
 * declaration order here must match the order of class_2350. Vectors, axes and matrices cross the
 * same boundary through wrapper types that hold their own data field.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2350;

public enum Direction {
    /**
     * 下
     */
    DOWN(class_2350.field_11033),

    /**
     * 上
     */
    UP(class_2350.field_11036),

    /**
     * 北
     */
    NORTH(class_2350.field_11043),

    /**
     * 南
     */
    SOUTH(class_2350.field_11035),

    /**
     * 西
     */
    WEST(class_2350.field_11039),

    /**
     * 东
     */
    EAST(class_2350.field_11034);

    /**
     * The wrapped class_2350 constant, set once by the constructor and read directly by other
     * wrappers such as DirectionProperty.name and DoorBlock.isFaceFullSquare.
     */
    public final class_2350 data;

    Direction(class_2350 data) {
        this.data = data;
    }

    /**
     * Maps by position, not by name: a class_2350 value with ordinal 2 yields values()[2], which
     * is NORTH. A null argument gives null rather than an exception.
     */
    public static Direction convert(class_2350 data){
        return data == null ? null : Direction.values()[data.ordinal()];
    }


    /**
     * Overloads rather than overrides Object.equals and compares by identity, which is enough
     * because each enum constant exists exactly once.
     */
    public final boolean equals(Direction other) {
        return this == other;
    }

    public static Direction random(Random other) {
        return convert(class_2350.method_10162(other.data));
    }

    public static Direction transform(Matrix4f matrix, Direction facing) {
        return convert(class_2350.method_23225(matrix.data, facing.data));
    }

    public float asRotation() {
        return data.method_10144();
    }

    public static Direction fromRotation(double rotation) {
        return convert(class_2350.method_10150(rotation));
    }

    public int getId() {
        return data.method_10146();
    }

    public static Direction fromHorizontal(int horizontal) {
        return convert(class_2350.method_10139(horizontal));
    }

    public int getOffsetY() {
        return data.method_10164();
    }

    public int getOffsetZ() {
        return data.method_10165();
    }

    public Direction rotateYCounterclockwise() {
        return convert(data.method_10160());
    }

    public boolean method_30928(float f) {
        return data.method_30928(f);
    }

    public Direction getOpposite() {
        return convert(data.method_10153());
    }

    public static Direction getFacing(float x, float y, float z) {
        return convert(class_2350.method_10147(x, y, z));
    }

    public static Direction getFacing(double x, double y, double z) {
        return convert(class_2350.method_10142(x, y, z));
    }

    public static Direction byId(int id) {
        return convert(class_2350.method_10143(id));
    }

    /**
     * When method_50026 finds no constant for the given components, null is returned to the caller
     * instead of reaching values().
     */
    public static Direction fromVector(int x, int y, int z) {
        class_2350 direction = class_2350.method_50026(x, y, z);
        return direction == null ? null : convert(direction);
    }

    public Axis getAxis() {
        return Axis.convert(data.method_10166());
    }

    public int getHorizontal() {
        return data.method_10161();
    }

    public int getOffsetX() {
        return data.method_10148();
    }

    public String asString() {
        return this.data.method_15434();
    }

    public String getName() {
        return data.method_10151();
    }

    /**
     * Builds a new Vector3i wrapper around the returned value on each call.
     */
    public Vector3i getVector() {
        return new Vector3i(data.method_10163());
    }

    /**
     * A name that method_10168 does not match yields null rather than an exception.
     */
    public static Direction byName(String name) {
        class_2350 direction = class_2350.method_10168(name);
        return direction == null ? null : convert(direction);
    }

    public Direction rotateYClockwise() {
        return convert(data.method_10170());
    }

    public Vector3f getUnitVector() {
        return new Vector3f(data.method_23955());
    }

    /**
     * Goes through convert on the fixed class_2350 field, so the result is NORTH only while the
     * two declaration orders agree.
     */
    public static Direction getNorthMapped() {
        return convert(class_2350.field_11043);
    }

    public static Direction getUpMapped() {
        return convert(class_2350.field_11036);
    }

    public static Direction getSouthMapped() {
        return convert(class_2350.field_11035);
    }

    public static Direction getEastMapped() {
        return convert(class_2350.field_11034);
    }

    public static Direction getDownMapped() {
        return convert(class_2350.field_11033);
    }

    public static Direction getWestMapped() {
        return convert(class_2350.field_11039);
    }
}
