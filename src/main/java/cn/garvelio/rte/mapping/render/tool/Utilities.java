package cn.garvelio.rte.mapping.render.tool;

import cn.garvelio.rte.mapping.holder.Matrix4f;

import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL;

public final class Utilities {

    private Utilities() {
    }

    /** The model shaders need a GL context current on this thread; without one nothing is uploaded or drawn. */
    public static boolean canUseCustomShader() {
        try {
            return GL.getCapabilities().OpenGL32;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Writes the matrix's 16 values, column by column, at the buffer's position, which does not move. */
    public static void store(Matrix4f matrix4f, FloatBuffer buffer) {
        matrix4f.data.get(buffer);
    }
}
