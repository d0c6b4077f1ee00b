package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;

/**
 * Whether a shader pack mod is loaded and in use, and what that allows: the mod's own buffers
 * cannot be drawn under a shader pack unless its GPU path is enabled.
 */
public final class ShadersModHandler {
    private static boolean shaderModLoaded;

    private ShadersModHandler() {
    }

    /** Looks for a shader pack mod (Iris or OptiFine) on the class path. */
    public static void init() {
        shaderModLoaded = present("net.irisshaders.iris.api.v0.IrisApi") || present("net.optifine.Config");
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, ShadersModHandler.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isShaderPackInUse() {
        return shaderModLoaded;
    }

    public static boolean isShaderPackGpuPathActive() {
        return isShaderPackInUse() && ClientConfig.shaderPackGpuRendering;
    }

    public static boolean canDrawWithBuffer() {
        return !isShaderPackInUse() || isShaderPackGpuPathActive();
    }

    /** The shadow pass belongs to a shader pack; without one there is none. */
    public static boolean isRenderingShadowPass() {
        return false;
    }
}
