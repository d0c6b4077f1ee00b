/*
 * Wraps a net.minecraft.class_2802 and forwards chunk lookup, chunk forcing, mob spawn settings,
 * debug text and closing straight to it. Holder types are converted at the boundary: ChunkPos
 * arguments are unwrapped to their data, and returned chunks and worlds are wrapped in new
 * holders. No state is kept beyond the wrapped object.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.io.IOException;

public final class ChunkManager
extends HolderBase<net.minecraft.class_2802> {
    public ChunkManager(net.minecraft.class_2802 original) {
        super(original);
    }

    public static boolean isInstance(HolderBase<?> other) {
        return other != null && other.data instanceof net.minecraft.class_2802;
    }

    public static ChunkManager cast(HolderBase<?> other) {
        return new ChunkManager((net.minecraft.class_2802)other.data);
    }

    @Override
    public boolean equals(Object other) {
        // Equality looks only at the wrapped objects, so a ChunkManager equals a holder of any
        // other type that wraps the same object.
        return other instanceof HolderBase && this.data.equals(((HolderBase)other).data);
    }

    public void setChunkForced(ChunkPos pos, boolean forced) {
        this.data.method_12124(pos.data, forced);
    }

    public WorldChunk getWorldChunk(int x, int z) {
        net.minecraft.class_2818 val = this.data.method_21730(x, z);
        // A null from method_21730 is passed on as null rather than wrapped; the three-argument
        // overload below does the same.
        return val == null ? null : new WorldChunk(val);
    }

    public WorldChunk getWorldChunk(int x, int z, boolean create) {
        net.minecraft.class_2818 val = this.data.method_12126(x, z, create);
        return val == null ? null : new WorldChunk(val);
    }

    public void setMobSpawnOptions(boolean monsters, boolean creatures) {
        this.data.method_12128(monsters, creatures);
    }

    public BlockView getWorld() {
        return new BlockView(this.data.method_16399());
    }

    public void close() throws IOException {
        this.data.close();
    }

    public String getDebugString() {
        return this.data.method_12122();
    }

    public boolean isChunkLoaded(int x, int z) {
        return this.data.method_12123(x, z);
    }
}
