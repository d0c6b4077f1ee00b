package cn.garvelio.rte.gfx.util;

import com.mojang.blaze3d.systems.RenderSystem;

/**
 * Saves the render state before the mod draws on its own and puts it back afterwards, so the
 * game's later passes see the state they set. While captured, isStateProtected is true.
 */
public final class GlStateTracker {
    public static boolean isStateProtected;
    private static boolean blend, depthTest, cull, depthMask;
    private static int depthFunc;

    private GlStateTracker() {
    }

    public static void capture() {
        blend = RenderSystem.blend;
        depthTest = RenderSystem.depthTest;
        cull = RenderSystem.cull;
        depthMask = RenderSystem.depthMask;
        depthFunc = RenderSystem.depthFunc;
        isStateProtected = true;
    }

    public static void restore() {
        if (!isStateProtected) return;
        if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
        if (depthTest) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
        if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
        RenderSystem.depthMask(depthMask);
        RenderSystem.depthFunc(depthFunc);
        isStateProtected = false;
    }
}
