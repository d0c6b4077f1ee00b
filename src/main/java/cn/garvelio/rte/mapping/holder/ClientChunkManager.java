/*
 * Wraps a net.minecraft.class_631 and forwards chunk lookup, chunk forcing, mob spawn settings,
 * load distance, loaded-chunk count, debug text and closing to it. ChunkPos and ClientWorld
 * arguments are unwrapped to their data, and returned chunks and worlds are wrapped in new
 * holders. isInstance and cast check and cast only against class_631, separately from
 * ChunkManager, which tests class_2802.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.io.IOException;

public final class ClientChunkManager
extends HolderBase<net.minecraft.class_631> {
    public ClientChunkManager(net.minecraft.class_631 original) {
        super(original);
    }

    public static boolean isInstance(HolderBase<?> other) {
        return other != null && other.data instanceof net.minecraft.class_631;
    }

    public static ClientChunkManager cast(HolderBase<?> other) {
        return new ClientChunkManager((net.minecraft.class_631)other.data);
    }

    @Override
    public boolean equals(Object other) {
        // Compares only the wrapped objects, so this can equal a ChunkManager or any other holder
        // that wraps the same object.
        return other instanceof HolderBase && this.data.equals(((HolderBase)other).data);
    }

    public WorldChunk getWorldChunk(int x, int z) {
        net.minecraft.class_2818 val = this.data.method_21730(x, z);
        // A null from method_21730 stays null, and the three-argument overload treats a null from
        // method_12126 the same way.
        return val == null ? null : new WorldChunk(val);
    }

    public WorldChunk getWorldChunk(int x, int z, boolean create) {
        net.minecraft.class_2818 val = this.data.method_12126(x, z, create);
        return val == null ? null : new WorldChunk(val);
    }

    public ClientChunkManager(ClientWorld world, int loadDistance) {
        // Builds a new wrapped object from world.data and loadDistance, so a null world throws
        // NullPointerException.
        super(new net.minecraft.class_631(world.data, loadDistance));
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

    public void updateLoadDistance(int loadDistance) {
        this.data.method_20180(loadDistance);
    }

    public void setChunkForced(ChunkPos pos, boolean forced) {
        this.data.method_12124(pos.data, forced);
    }

    public int getLoadedChunkCount() {
        return this.data.method_14151();
    }

    public boolean isChunkLoaded(int x, int z) {
        return this.data.method_12123(x, z);
    }
}
