package cn.garvelio.rte.mixin;

import net.minecraft.class_2802;
import org.mtr.screen.WorldMap;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * 世界地图 tick 时把所有 chunk 视为已加载。
 */
@Mixin(value = WorldMap.class, remap = false)
public abstract class WorldMapMixin {

    /**
     * 替换 tick 中的 {@link class_2802#method_12123} 调用；{@code require=0}，未命中时不生效。
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2802;method_12123(II)Z"), require = 0)
    private boolean rte$keepUnloadedChunks(class_2802 chunkManager, int chunkX, int chunkZ) {
        // 恒为已加载，使地图保留未加载 chunk 的数据。
        return true;
    }
}
