/*
 * Wraps a JOML 4x4 float matrix in the shared holder type. Most constructors build a new JOML
 * Matrix4f from their arguments, while the org.joml.Matrix4f constructor stores the object it is
 * given. equals and hashCode both delegate to the wrapped matrix. cast and isInstance let code
 * move between this wrapper and any other holder whose data is a Matrix4f.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.nio.FloatBuffer;

import org.joml.Matrix3fc;
import org.joml.Matrix4dc;
import org.joml.Matrix4fc;
import org.joml.Matrix4x3fc;
import org.joml.Vector4fc;

/**
 * @see org.joml.Matrix4f
 */
@SuppressWarnings("unused")
public final class Matrix4f extends HolderBase<org.joml.Matrix4f> {
    public Matrix4f(org.joml.Matrix4f data) {
        super(data);
    }

    public static Matrix4f cast(HolderBase<?> h) {
        return new Matrix4f((org.joml.Matrix4f) h.data);
    }

    public static boolean isInstance(HolderBase<?> h) {
        return h != null && h.data instanceof org.joml.Matrix4f;
    }

    public boolean equals(Object o) {
        return (o instanceof HolderBase && data.equals(((HolderBase<?>) o).data));
    }

    /**
     * Uses the wrapped matrix's hash, which keeps it consistent with equals, which also compares
     * wrapped data.
     */
    public int hashCode() {
        return data.hashCode();
    }


    /**
     * Converts a double-precision source, so each entry is narrowed to float and may lose
     * precision.
     */
    public Matrix4f(Matrix4dc source) {
        super(new org.joml.Matrix4f(source));
    }

    /**
     * The sixteen values are in JOML's column-major naming: m03 is column 0, row 3.
     */
    public Matrix4f(float m00, float m01, float m02, float m03, float m10, float m11, float m12, float m13, float m20, float m21, float m22, float m23, float m30, float m31, float m32, float m33) {
        super(new org.joml.Matrix4f(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33));
    }

    public Matrix4f(FloatBuffer buffer) {
        super(new org.joml.Matrix4f(buffer));
    }

    public Matrix4f(Vector4fc col0, Vector4fc col1, Vector4fc col2, Vector4fc col3) {
        super(new org.joml.Matrix4f(col0, col1, col2, col3));
    }

    public Matrix4f() {
        super(new org.joml.Matrix4f());
    }

    /**
     * In JOML a 3x3 source fills the upper-left block, and the rest is taken from the identity.
     */
    public Matrix4f(Matrix3fc mat) {
        super(new org.joml.Matrix4f(mat));
    }

    public Matrix4f(Matrix4fc source) {
        super(new org.joml.Matrix4f(source));
    }

    /**
     * A 4x3 source supplies four columns of three rows. JOML fills the missing fourth row from the
     * identity, giving a last row of 0, 0, 0, 1.
     */
    public Matrix4f(Matrix4x3fc mat) {
        super(new org.joml.Matrix4f(mat));
    }
}
