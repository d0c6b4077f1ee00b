/*
 * Holds the values of attributes that no vertex buffer supplies, for a whole draw. The three
 * setters fill color, light and model matrix; the other fields are set directly. apply() writes
 * each non-null value as the current value of its attribute location. A current value only shows
 * for an attribute whose array is disabled, as VertexAttributeMapping leaves those it does not
 * source from the buffer. equals and hashCode let equal states be compared or grouped as keys.
 */
package cn.garvelio.rte.mapping.render.vertex;

import cn.garvelio.rte.mapping.holder.Matrix4f;
import cn.garvelio.rte.mapping.holder.Vector3f;

import java.util.Objects;

import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * The values of the attributes that the vertex buffer does not hold, set for a whole draw; a null
 * one is left as it is.
 */
public final class VertexAttributeState {
    public Integer color;
    public Integer lightmapUV;
    public Integer overlayUV;
    public Vector3f position;
    public Float textureU;
    public Float textureV;
    public Vector3f normal;
    public Matrix4f matrix4f;

    /**
     * Setters return this so calls can be chained.
     */
    public VertexAttributeState setColor(int color) {
        this.color = color;
        return this;
    }

    public VertexAttributeState setLightmapUV(int lightmapUV) {
        this.lightmapUV = lightmapUV;
        return this;
    }

    public VertexAttributeState setModelMatrix(Matrix4f matrix4f) {
        this.matrix4f = matrix4f;
        return this;
    }

    /**
     * Sets the current values of the attributes this state holds. Light and overlay go in as two
     * integers each, low 16 bits first.
     */
    public void apply() {
        if (color != null) {
            // glVertexAttrib4Nub normalizes each unsigned byte to 0..1. Each cast keeps the low 8
            // bits, red first. The default -1 gives 1.0 in all four channels.
            GL20.glVertexAttrib4Nub(VertexAttributeType.COLOR.location, (byte) color.intValue(), (byte) (color >>> 8), (byte) (color >>> 16), (byte) (color >>> 24));
        }
        if (lightmapUV != null) {
            // The unsigned shift keeps the high half from sign-extending. For example, 0x00F000F0
            // goes in as (240, 240).
            GL30.glVertexAttribI2i(VertexAttributeType.UV_LIGHTMAP.location, lightmapUV & 0xFFFF, lightmapUV >>> 16);
        }
        if (overlayUV != null) {
            GL30.glVertexAttribI2i(VertexAttributeType.UV_OVERLAY.location, overlayUV & 0xFFFF, overlayUV >>> 16);
        }
        if (position != null) {
            GL20.glVertexAttrib3f(VertexAttributeType.POSITION.location, position.getX(), position.getY(), position.getZ());
        }
        // Both coordinates must be set; one alone writes nothing.
        if (textureU != null && textureV != null) {
            GL20.glVertexAttrib2f(VertexAttributeType.UV_TEXTURE.location, textureU, textureV);
        }
        if (normal != null) {
            GL20.glVertexAttrib3f(VertexAttributeType.NORMAL.location, normal.getX(), normal.getY(), normal.getZ());
        }
        // The matrix takes four consecutive locations. JOML's mCR names are column C, row R, so
        // each call writes one column.
        if (matrix4f != null) {
            final org.joml.Matrix4f matrix = matrix4f.data;
            GL20.glVertexAttrib4f(VertexAttributeType.MATRIX_MODEL.location, matrix.m00(), matrix.m01(), matrix.m02(), matrix.m03());
            GL20.glVertexAttrib4f(VertexAttributeType.MATRIX_MODEL.location + 1, matrix.m10(), matrix.m11(), matrix.m12(), matrix.m13());
            GL20.glVertexAttrib4f(VertexAttributeType.MATRIX_MODEL.location + 2, matrix.m20(), matrix.m21(), matrix.m22(), matrix.m23());
            GL20.glVertexAttrib4f(VertexAttributeType.MATRIX_MODEL.location + 3, matrix.m30(), matrix.m31(), matrix.m32(), matrix.m33());
        }
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two null fields match, so two states that leave the same attributes
        // unset compare equal.
        return o instanceof VertexAttributeState state && Objects.equals(color, state.color) && Objects.equals(lightmapUV, state.lightmapUV) && Objects.equals(overlayUV, state.overlayUV)
                && Objects.equals(position, state.position) && Objects.equals(textureU, state.textureU) && Objects.equals(textureV, state.textureV) && Objects.equals(normal, state.normal) && Objects.equals(matrix4f, state.matrix4f);
    }

    @Override
    public int hashCode() {
        // Only the five scalar fields are hashed. Equal states still hash alike, since equals also
        // compares these five.
        return Objects.hash(color, lightmapUV, overlayUV, textureU, textureV);
    }
}
