/*
 * Wraps a class_3215 and forwards chunk queries, chunk forcing, player position updates, saving
 * and closing to it. Holder arguments such as ChunkPos, ServerPlayerEntity and BlockPos are
 * unwrapped to their data. Chunk results are wrapped in new WorldChunk holders after a null check.
 * The long constructor builds a new class_3215 from a mix of holder and plain arguments.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import com.mojang.datafixers.DataFixer;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.class_26;
import net.minecraft.class_2818;
import net.minecraft.class_32;
import net.minecraft.class_3215;
import net.minecraft.class_3485;
import net.minecraft.class_3949;
import net.minecraft.class_5567;

public final class ServerChunkManager extends HolderBase<class_3215> {
    public ServerChunkManager(class_3215 instance) {
        super(instance);
    }

    public static ServerChunkManager cast(HolderBase<?> instance) {
        // Unchecked cast; guard it with isInstance.
        return new ServerChunkManager((class_3215) instance.data);
    }

    public static boolean isInstance(HolderBase<?> instance) {
        return instance != null && instance.data instanceof class_3215;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HolderBase<?>o && data.equals(o.data);
    }

    public boolean isChunkLoaded(int x, int z) {
        return data.method_12123(x, z);
    }

    public boolean executeQueuedTasks() {
        return data.method_19492();
    }

    public String getDebugString() {
        return data.method_12122();
    }

    public ChunkGenerator getChunkGenerator() {
        return new ChunkGenerator(data.method_12129());
    }

    public String getChunkLoadingDebugInfo(ChunkPos pos) {
        return data.method_23273(pos.data);
    }

    public WorldChunk getWorldChunk(int x, int z) {
        // A null result from the wrapped lookup returns null instead of a holder around null.
        class_2818 instance = data.method_21730(x, z);
        return instance == null ? null : new WorldChunk(instance);
    }

    public World getWorld() {
        // Wraps the result without a null check, unlike the chunk lookups.
        return new World(data.method_16434());
    }

    public ServerChunkManager(ServerWorld world, class_32.class_5143 session, DataFixer dataFixer, class_3485 structureTemplateManager, Executor workerExecutor, ChunkGenerator chunkGenerator, int viewDistance, int simulationDistance, boolean dsync, class_3949 worldGenerationProgressListener, class_5567 entityTickingChunkPredicate, Supplier<class_26> overworldDataStorage) {
        // Only world and chunkGenerator are unwrapped, so those two must be non-null. Every other
        // argument goes to class_3215 unchanged and in the same order.
        super(new class_3215(world.data, session, dataFixer, structureTemplateManager, workerExecutor, chunkGenerator.data, viewDistance, simulationDistance, dsync, worldGenerationProgressListener, entityTickingChunkPredicate, overworldDataStorage));
    }

    public WorldChunk getWorldChunk(int x, int z, boolean create) {
        // Passes create through unchanged; when the wrapped call returns null, this overload also
        // returns null.
        class_2818 instance = data.method_12126(x, z, create);
        return instance == null ? null : new WorldChunk(instance);
    }

    public void setChunkForced(ChunkPos pos, boolean forced) {
        data.method_12124(pos.data, forced);
    }

    public void updatePosition(ServerPlayerEntity player) {
        data.method_14096(player.data);
    }

    public void close() throws IOException {
        // Any IOException from the wrapped close propagates to the caller.
        data.close();
    }

    public void save(boolean flush) {
        data.method_17298(flush);
    }

    public void setMobSpawnOptions(boolean spawnMonsters, boolean spawnAnimals) {
        data.method_12128(spawnMonsters, spawnAnimals);
    }

    public void markForUpdate(BlockPos pos) {
        data.method_14128(pos.data);
    }
}
