package cn.garvelio.rte.mapping.render.vertex;

import org.lwjgl.opengl.GL11;

/**
 * The vertex attributes of the model shaders: location, component count, GL type, whether the
 * components are normalized or read as integers, and their size in a vertex buffer. The model
 * matrix takes four locations, one per column.
 */
public enum VertexAttributeType {
    POSITION(0, 3, GL11.GL_FLOAT, false, false, 12),
    COLOR(1, 4, GL11.GL_UNSIGNED_BYTE, true, false, 4),
    UV_TEXTURE(2, 2, GL11.GL_FLOAT, false, false, 8),
    UV_OVERLAY(3, 2, GL11.GL_SHORT, false, true, 4),
    UV_LIGHTMAP(4, 2, GL11.GL_SHORT, false, true, 4),
    NORMAL(5, 3, GL11.GL_BYTE, true, false, 3),
    MATRIX_MODEL(6, 4, GL11.GL_FLOAT, false, false, 64);

    public final int location;
    public final int size;
    public final int glType;
    public final boolean normalized;
    public final boolean integer;
    public final int byteSize;

    VertexAttributeType(int location, int size, int glType, boolean normalized, boolean integer, int byteSize) {
        this.location = location;
        this.size = size;
        this.glType = glType;
        this.normalized = normalized;
        this.integer = integer;
        this.byteSize = byteSize;
    }
}
