package cn.garvelio.rte.gfx;

import net.minecraft.class_310;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLCapabilities;

/**
 * What the current OpenGL context offers: its version (major * 10 + minor, 0 when the thread has no context), whether
 * it is GL4ES, and whether instanced attributes (glVertexAttribDivisor, GL 3.3) can be used.
 */
public final class ContextCapability {
    public static int contextVersion;
    public static boolean isGL4ES;
    public static boolean supportVertexAttribDivisor;

    private ContextCapability() {
    }

    public static void checkContextVersion() {
        GLCapabilities capabilities = null;
        try {
            // Without a window the game has no GL context.
            if (class_310.method_1551() != null && class_310.method_1551().method_22683().method_4490() != 0L) capabilities = GL.getCapabilities();
        } catch (Throwable noContext) {
            // No GL context on this thread (or no GL library at all).
        }
        if (capabilities == null) {
            contextVersion = 0;
            isGL4ES = false;
            supportVertexAttribDivisor = false;
            return;
        }
        // The version string starts "major.minor"; GL4ES names itself in the renderer string.
        final String[] version = GL11.glGetString(GL11.GL_VERSION).split("[. ]");
        contextVersion = Integer.parseInt(version[0]) * 10 + Integer.parseInt(version[1]);
        final String renderer = GL11.glGetString(GL11.GL_RENDERER);
        isGL4ES = renderer != null && renderer.contains("GL4ES");
        supportVertexAttribDivisor = capabilities.OpenGL33 || capabilities.GL_ARB_instanced_arrays;
    }
}
