/*
 * Wraps a class_2338 value and gives its operations readable names, with one wrapper method per
 * delegated call. Instance methods read the wrapped value's coordinates or derive a new position
 * from it. Each derived position comes back as a fresh BlockPos around whatever the wrapped call
 * returned, so this holder's own data reference is never reassigned. Static methods work on
 * positions packed into a long and return longs without creating a holder, except fromLong and the
 * two origin getters. Arguments of other holder types are unwrapped through their data field
 * before delegation.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2338;

public final class BlockPos extends HolderBase<class_2338> {

    public BlockPos(class_2338 data) {
        super(data);
    }

    /**
     * Rewraps the same underlying object instead of copying it. It throws NullPointerException for
     * a null holder and ClassCastException when the data is not a class_2338, so check with
     * isInstance first when unsure.
     */
    public static BlockPos cast(HolderBase<?> holder) {
        return new BlockPos((class_2338) holder.data);
    }

    /**
     * Null-safe guard for cast: it returns false for a null holder or for any holder whose data is
     * another type.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_2338;
    }

    @Override
    public boolean equals(Object other) {
        // Equality goes by wrapped data, not holder type, so this BlockPos equals any HolderBase
        // of any subclass whose data is equal. A null or non-holder argument gives false.
        return other instanceof HolderBase && data.equals(((HolderBase<?>) other).data);
    }

    /**
     * The two overloads pick different wrapped calls by argument holder type: a Vector3i goes to
     * method_19771 and a Position goes to method_19769.
     */
    public boolean isWithinDistance(Vector3i pos, double distance) {
        return data.method_19771(pos.data, distance);
    }

    public boolean isWithinDistance(Position pos, double distance) {
        return data.method_19769(pos.data, distance);
    }

    public BlockPos north(int distance) {
        return new BlockPos(data.method_10076(distance));
    }

    public BlockPos north() {
        return new BlockPos(data.method_10095());
    }

    public BlockPos south() {
        return new BlockPos(data.method_10072());
    }

    public BlockPos south(int distance) {
        return new BlockPos(data.method_10077(distance));
    }

    public BlockPos toImmutable() {
        return new BlockPos(data.method_10062());
    }

    public BlockPos subtract(Vector3i vector) {
        return new BlockPos(data.method_10059(vector.data));
    }

    public int getComponentAlongAxis(Axis axis) {
        return data.method_30558(axis.data);
    }

    public static long asLong(int x, int y, int z) {
        return class_2338.method_10064(x, y, z);
    }

    public long asLong() {
        return data.method_10063();
    }

    public BlockPos(int x, int y, int z) {
        super(new class_2338(x, y, z));
    }

    /**
     * Builds a new class_2338 from the vector's data rather than sharing the vector's object.
     */
    public BlockPos(Vector3i vector) {
        super(new class_2338(vector.data));
    }

    /**
     * Takes a Vector3i holder, not a BlockPos; a BlockPos's data can be wrapped as a Vector3i the
     * way getZeroMapped does with the origin field.
     */
    public double getSquaredDistance(Vector3i other) {
        return data.method_10262(other.data);
    }

    public int getManhattanDistance(Vector3i other) {
        return data.method_19455(other.data);
    }

    /**
     * This is an ordinary method: the class does not implement Comparable, so sorted collections
     * cannot use it as a natural ordering.
     */
    public int compareTo(Vector3i other) {
        return data.method_10265(other.data);
    }

    /**
     * Static helper on a packed long: the value goes straight to class_2338.method_10091, and its
     * long comes back with no holder created.
     */
    public static long removeChunkSectionLocalY(long y) {
        return class_2338.method_10091(y);
    }

    public BlockPos east(int distance) {
        return new BlockPos(data.method_10089(distance));
    }

    public BlockPos east() {
        return new BlockPos(data.method_10078());
    }

    public String toShortString() {
        return data.method_23854();
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    public BlockPos add(int x, int y, int z) {
        return new BlockPos(data.method_10069(x, y, z));
    }

    public BlockPos add(Vector3i vector) {
        return new BlockPos(data.method_10081(vector.data));
    }

    /**
     * Static form working on a packed long: it passes value and the three ints to
     * class_2338.method_10096 and returns that long without allocating a holder.
     */
    public static long add(long value, int x, int y, int z) {
        return class_2338.method_10096(value, x, y, z);
    }

    /**
     * The three offset overloads choose the wrapped call by argument: a direction with a count, an
     * axis with a count, or a single direction step.
     */
    public BlockPos offset(Direction direction, int n) {
        return new BlockPos(data.method_10079(direction.data, n));
    }

    public BlockPos offset(Axis axis, int offset) {
        return new BlockPos(data.method_30513(axis.data, offset));
    }

    public BlockPos offset(Direction direction) {
        return new BlockPos(data.method_10093(direction.data));
    }

    public static long offset(long value, Direction direction) {
        return class_2338.method_10060(value, direction.data);
    }

    /**
     * Turns a packed long back into a holder by wrapping what method_10092 returns.
     */
    public static BlockPos fromLong(long serialized) {
        return new BlockPos(class_2338.method_10092(serialized));
    }

    public int getY() {
        return data.method_10264();
    }

    public int getX() {
        return data.method_10263();
    }

    public BlockPos down(int distance) {
        return new BlockPos(data.method_10087(distance));
    }

    public BlockPos down() {
        return new BlockPos(data.method_10074());
    }

    public int getZ() {
        return data.method_10260();
    }

    public BlockPos rotate(BlockRotation rotation) {
        return new BlockPos(data.method_10070(rotation.data));
    }

    public BlockPos crossProduct(Vector3i vector) {
        return new BlockPos(data.method_10075(vector.data));
    }

    public BlockPos up(int distance) {
        return new BlockPos(data.method_10086(distance));
    }

    public BlockPos up() {
        return new BlockPos(data.method_10084());
    }

    public BlockPos west() {
        return new BlockPos(data.method_10067());
    }

    public BlockPos west(int distance) {
        return new BlockPos(data.method_10088(distance));
    }

    /**
     * getZeroMapped and getOriginMapped both wrap the same static field_10980 object, one as a
     * Vector3i and one as a BlockPos. No new class_2338 is built, so every call shares that one
     * instance.
     */
    public static Vector3i getZeroMapped() {
        return new Vector3i(class_2338.field_10980);
    }

    public static BlockPos getOriginMapped() {
        return new BlockPos(class_2338.field_10980);
    }
}
