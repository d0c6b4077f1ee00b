/*
 * Wraps a net.minecraft.class_1923 and exposes its coordinate, region and packed-long accessors,
 * plus constructors that build a fresh wrapped object from a long, a BlockPos or two ints. Static
 * helpers reach the static methods and field of class_1923 without needing an instance. Unlike
 * most holders here, it also overrides hashCode, so hash-based collections agree with equals.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

public final class ChunkPos
extends HolderBase<net.minecraft.class_1923> {
    public ChunkPos(net.minecraft.class_1923 original) {
        super(original);
    }

    public static boolean isInstance(HolderBase<?> other) {
        return other != null && other.data instanceof net.minecraft.class_1923;
    }

    public static ChunkPos cast(HolderBase<?> other) {
        return new ChunkPos((net.minecraft.class_1923)other.data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase)other).data);
    }

    public int getEndZ() {
        return this.data.method_8329();
    }

    public int getEndX() {
        return this.data.method_8327();
    }

    public int getRegionRelativeX() {
        return this.data.method_17887();
    }

    public int getRegionRelativeZ() {
        return this.data.method_17888();
    }

    public long toLong() {
        return this.data.method_8324();
    }

    /**
     * Static counterpart to the instance toLong: it forwards the two ints to method_8331, so the
     * encoding is defined by class_1923, not here.
     */
    public static long toLong(int x, int z) {
        return net.minecraft.class_1923.method_8331(x, z);
    }

    public int getRegionX() {
        return this.data.method_17885();
    }

    public int getRegionZ() {
        return this.data.method_17886();
    }

    public int getStartX() {
        return this.data.method_8326();
    }

    public int getStartZ() {
        return this.data.method_8328();
    }

    public ChunkPos(long chunkKey) {
        super(new net.minecraft.class_1923(chunkKey));
    }

    public ChunkPos(BlockPos blockPos) {
        // Reads blockPos.data first, so a null BlockPos throws NullPointerException before any
        // class_1923 is built.
        super(new net.minecraft.class_1923(blockPos.data));
    }

    public ChunkPos(int chunkX, int chunkZ) {
        super(new net.minecraft.class_1923(chunkX, chunkZ));
    }

    public static int getPackedX(long packedPos) {
        return net.minecraft.class_1923.method_8325(packedPos);
    }

    public static int getPackedZ(long packedPos) {
        return net.minecraft.class_1923.method_8332(packedPos);
    }

    public BlockPos getStartPos() {
        return new BlockPos(this.data.method_8323());
    }

    @Override
    public int hashCode() {
        // Delegating to the wrapped object's hash keeps hashCode consistent with equals, which
        // also compares the wrapped objects.
        return this.data.hashCode();
    }

    public static long getMarkerMapped() {
        return net.minecraft.class_1923.field_17348;
    }

    public int getXMapped() {
        // Reads the public field field_9181 directly instead of calling a method; getZMapped does
        // the same with field_9180.
        return this.data.field_9181;
    }

    public int getZMapped() {
        return this.data.field_9180;
    }
}
