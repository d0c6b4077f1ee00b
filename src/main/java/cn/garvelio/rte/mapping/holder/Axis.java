/*
 * Enum mirroring the three class_2350.class_2351 constants, holding each counterpart in data and
 * forwarding its methods to it.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2350;

public enum Axis {
    X(class_2350.class_2351.field_11048), Y(class_2350.class_2351.field_11052), Z(class_2350.class_2351.field_11051);

    Axis(class_2350.class_2351 data) {

        this.data = data;
    }


    public final class_2350.class_2351 data;


    /**
     * Looks the constant up by the argument's ordinal, so X, Y and Z must keep class_2351's
     * declaration order; null maps to null.
     */
    public static Axis convert(class_2350.class_2351 data) {
        return data == null ? null : values()[data.ordinal()];
    }


    /**
     * Identity comparison; an overload, not an override of equals(Object).
     */
    public final boolean equals(Axis other) {
        return this == other;
    }


    public String asString() {
        return this.data.method_15434();

    }


    /**
     * Returns null when the lookup yields null, and otherwise the matching constant.
     */
    public static Axis fromName(String name) {
        class_2350.class_2351 result = class_2350.class_2351.method_10177(name);
        return result == null ? null : convert(result);

    }


    public double choose(double x, double y, double z) {
        return this.data.method_10172(x, y, z);

    }


    public int choose(int x, int y, int z) {
        return this.data.method_10173(x, y, z);

    }


    public boolean isHorizontal() {
        return this.data.method_10179();

    }


    public String getName() {
        return this.data.method_10174();

    }


    /**
     * random must be non-null, since its data is read.
     */
    public static Axis pickRandomAxis(Random random) {
        return convert(class_2350.class_2351.method_16699(random.data));

    }


    public boolean isVertical() {
        return this.data.method_10178();

    }


    /**
     * A null Direction is passed through as null rather than unwrapped.
     */
    public boolean test(Direction to) {
        return this.data.method_10176(to == null ? null : to.data);

    }


    public static Axis getZMapped() {
        return convert(class_2350.class_2351.field_11051);

    }


    public static Axis getYMapped() {
        return convert(class_2350.class_2351.field_11052);

    }


    public static Axis getXMapped() {
        return convert(class_2350.class_2351.field_11048);

    }


}
