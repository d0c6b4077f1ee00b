package cn.garvelio.rte.mixin;

import org.mtr.mapping.holder.ChunkManager;
import org.mtr.mod.screen.WorldMap;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 世界地图 tick 时把所有 chunk 视为已加载。
 */
@Mixin(value = WorldMap.class, remap = false)
public abstract class WorldMapMixin {

    /**
     * 替换 tick 中的 {@link ChunkManager#isChunkLoaded} 调用；{@code require=0}，未命中时不生效。
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lorg/mtr/mapping/holder/ChunkManager;isChunkLoaded(II)Z"), require = 0)
    private boolean rte$keepUnloadedChunks(ChunkManager chunkManager, int chunkX, int chunkZ) {
        // 恒为已加载，使地图保留未加载 chunk 的数据。
        return true;
    }
}
