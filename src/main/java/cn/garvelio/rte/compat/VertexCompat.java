/*
 * Wraps a class_4588 so vertex attributes can be set in a fluent chain, with each setter
 * forwarding one call and returning this. The double vertex overload narrows its coordinates to
 * float, and one normal overload runs the normal through a Matrix3f first.
 */
package cn.garvelio.rte.compat;

import net.minecraft.class_4588;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class VertexCompat {
    /**
     * Every call goes to this consumer; the wrapper keeps no other state.
     */
    private final class_4588 consumer;

    private VertexCompat(class_4588 consumer) {
        this.consumer = consumer;
    }

    public static VertexCompat of(class_4588 consumer) {
        return new VertexCompat(consumer);
    }

    public VertexCompat vertex(Matrix4f matrix, float x, float y, float z) {
        consumer.method_22918(matrix, x, y, z);
        return this;
    }

    public VertexCompat vertex(double x, double y, double z) {
        // Narrowing to float loses precision for large values, e.g. above 16,777,216 not every
        // whole number can be held.
        consumer.method_22912((float) x, (float) y, (float) z);
        return this;
    }

    public VertexCompat color(int red, int green, int blue, int alpha) {
        // Int channels are passed as given and float ones go to method_22915; nothing here
        // converts between the two ranges.
        consumer.method_1336(red, green, blue, alpha);
        return this;
    }

    public VertexCompat color(float red, float green, float blue, float alpha) {
        consumer.method_22915(red, green, blue, alpha);
        return this;
    }

    public VertexCompat uv(float u, float v) {
        consumer.method_22913(u, v);
        return this;
    }

    public VertexCompat overlayCoords(int overlay) {
        consumer.method_22922(overlay);
        return this;
    }

    public VertexCompat uv2(int light) {
        consumer.method_60803(light);
        return this;
    }

    public VertexCompat normal(Matrix3f matrix, float x, float y, float z) {
        // JOML transform writes into the new Vector3f and returns it, so the matrix is left
        // unchanged; the result is not renormalised.
        Vector3f normal = matrix.transform(new Vector3f(x, y, z));
        consumer.method_22914(normal.x(), normal.y(), normal.z());
        return this;
    }

    public VertexCompat normal(float x, float y, float z) {
        // The normal is passed on untransformed.
        consumer.method_22914(x, y, z);
        return this;
    }

    // No-op: vertices are completed without an explicit end call
    public void endVertex() {
    }
}
