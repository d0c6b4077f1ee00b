package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_765;

/**
 * Static light packing of the game's lightmap (class_765).
 */
public final class LightmapTextureManager {
    private LightmapTextureManager() {
    }

    public static int pack(int block, int sky) {
        return class_765.method_23687(block, sky);
    }
}
