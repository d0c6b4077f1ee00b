package cn.garvelio.rte.gfx;

/**
 * What the OpenGL context offers: its version (major * 10 + minor), whether it is GL4ES, and
 * whether instanced attributes (glVertexAttribDivisor, GL 3.3) can be used. The game always
 * creates a 3.2 core context at least; a higher one is read from "rte.glVersion" when set.
 */
public final class ContextCapability {
    public static int contextVersion = 32;
    public static boolean isGL4ES;
    public static boolean supportVertexAttribDivisor;

    private ContextCapability() {
    }

    public static void checkContextVersion() {
        contextVersion = Integer.getInteger("rte.glVersion", 32);
        isGL4ES = Boolean.getBoolean("rte.gl4es");
        supportVertexAttribDivisor = contextVersion >= 33 && !isGL4ES;
    }
}
