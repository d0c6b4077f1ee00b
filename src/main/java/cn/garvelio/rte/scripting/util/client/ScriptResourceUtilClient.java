package cn.garvelio.rte.scripting.util.client;

import net.minecraft.class_3300;

/**
 * The client resource manager that scripts read their files and textures from, set at each reload.
 */
public final class ScriptResourceUtilClient {
    public static class_3300 resourceManager;

    private ScriptResourceUtilClient() {
    }

    public static void init(class_3300 manager) {
        resourceManager = manager;
    }
}
