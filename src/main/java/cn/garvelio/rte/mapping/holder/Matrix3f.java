/*
 * Wraps a JOML 3x3 float matrix in the shared holder type. The constructors that take plain
 * values, buffers, vectors or other matrices each build a new JOML Matrix3f from those arguments.
 * The one that takes an org.joml.Matrix3f stores the given object. equals and hashCode both
 * delegate to the wrapped matrix, so the two agree.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.nio.FloatBuffer;

import org.joml.Matrix2fc;
import org.joml.Matrix3fc;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;

/**
 * @see org.joml.Matrix3f
 */
@SuppressWarnings("unused")
public final class Matrix3f extends HolderBase<org.joml.Matrix3f> {
    public Matrix3f(org.joml.Matrix3f data) {
        super(data);
    }

    public static Matrix3f cast(HolderBase<?> h) {
        return new Matrix3f((org.joml.Matrix3f) h.data);
    }

    public static boolean isInstance(HolderBase<?> h) {
        return h != null && h.data instanceof org.joml.Matrix3f;
    }

    public boolean equals(Object o) {
        return (o instanceof HolderBase && data.equals(((HolderBase<?>) o).data));
    }

    /**
     * Delegates to the wrapped matrix, matching equals, so holders that compare equal land in the
     * same hash bucket.
     */
    public int hashCode() {
        return data.hashCode();
    }


    public boolean isFinite() {
        return data.isFinite();
    }

    public Matrix3f(Matrix4fc source) {
        super(new org.joml.Matrix3f(source));
    }

    /**
     * Parameters follow JOML's column-then-row naming, so m01 is column 0, row 1, not row 0,
     * column 1.
     */
    public Matrix3f(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22) {
        super(new org.joml.Matrix3f(m00, m01, m02, m10, m11, m12, m20, m21, m22));
    }

    public Matrix3f(FloatBuffer buffer) {
        super(new org.joml.Matrix3f(buffer));
    }

    public Matrix3f(Vector3fc col0, Vector3fc col1, Vector3fc col2) {
        super(new org.joml.Matrix3f(col0, col1, col2));
    }

    /**
     * Builds a new JOML matrix with no arguments, which in JOML is the identity.
     */
    public Matrix3f() {
        super(new org.joml.Matrix3f());
    }

    /**
     * In JOML the 2x2 source fills the upper-left corner, and the remaining entries come from the
     * identity.
     */
    public Matrix3f(Matrix2fc mat) {
        super(new org.joml.Matrix3f(mat));
    }

    /**
     * Builds a new matrix from the source's values, so later changes to the source do not reach
     * this holder.
     */
    public Matrix3f(Matrix3fc source) {
        super(new org.joml.Matrix3f(source));
    }
}
