/*
 * Wraps a Minecraft class_238 box with min and max bounds, exposing intersection and containment
 * tests, its centre, offsetting and its six bound fields. Methods that produce a box or vector
 * wrap the new class_238 or vector in a fresh holder, and holder arguments are unwrapped through
 * their data field. Unlike most holders here, it delegates hashCode to the data just as equals
 * does, so boxes can serve as hash keys.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_238;

public final class Box extends HolderBase<class_238> {

    public Box(class_238 data) {
        super(data);
    }

    public static Box cast(HolderBase<?> holder) {
        return new Box((class_238) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_238;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    public boolean intersects(Box other) {
        return this.data.method_994(other.data);
    }

    public boolean intersects(Vector3d min, Vector3d max) {
        return this.data.method_993(min.data, max.data);
    }

    /**
     * Takes the other box's corners as six raw coordinates, so no holder is needed for the test.
     */
    public boolean intersects(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return this.data.method_1003(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public int hashCode() {
        return this.data.hashCode();
    }

    /**
     * Wraps whatever method_996 returns in a new holder; the offset is computed entirely by
     * class_238.
     */
    public Box offset(BlockPos pos) {
        return new Box(this.data.method_996(pos.data));
    }

    public boolean contains(Vector3d pos) {
        return this.data.method_1006(pos.data);
    }

    public boolean contains(double x, double y, double z) {
        return this.data.method_1008(x, y, z);
    }

    public Vector3d getCenter() {
        return new Vector3d(this.data.method_1005());
    }

    public Box(Vector3d pos1, Vector3d pos2) {
        super(new class_238(pos1.data, pos2.data));
    }

    public Box(BlockPos pos) {
        super(new class_238(pos.data));
    }

    public Box(double x1, double y1, double z1, double x2, double y2, double z2) {
        super(new class_238(x1, y1, z1, x2, y2, z2));
    }

    /**
     * Forwards to method_1013 on the wrapped box; this holder adds no checks of its own.
     */
    public boolean isNaN() {
        return this.data.method_1013();
    }

    /**
     * Static factory that wraps the class_238 built by method_29968 from a single Vector3d.
     */
    public static Box from(Vector3d pos) {
        return new Box(class_238.method_29968(pos.data));
    }

    /**
     * Bound getters read the wrapped box's public fields directly, and the field numbers do not
     * pair up in order: getMaxXMapped reads field_1320 while getMinXMapped reads field_1323.
     */
    public double getMaxXMapped() {
        return this.data.field_1320;
    }

    public double getMaxYMapped() {
        return this.data.field_1325;
    }

    public double getMinXMapped() {
        return this.data.field_1323;
    }

    public double getMaxZMapped() {
        return this.data.field_1324;
    }

    public double getMinYMapped() {
        return this.data.field_1322;
    }

    public double getMinZMapped() {
        return this.data.field_1321;
    }
}
