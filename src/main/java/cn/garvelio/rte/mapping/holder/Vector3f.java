/*
 * Wraps a JOML org.joml.Vector3f and offers one constructor per JOML constructor, plus component
 * getters and a finiteness check. Every constructor creates a new JOML vector, so a holder built
 * from a Vector3fc source stays independent of that source. equals and hashCode defer to JOML,
 * which compares the components.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.joml.Vector2fc;
import org.joml.Vector2ic;
import org.joml.Vector3fc;
import org.joml.Vector3ic;

public final class Vector3f extends HolderBase<org.joml.Vector3f> {

    public Vector3f(org.joml.Vector3f vector) {
        super(vector);
    }

    public static Vector3f cast(HolderBase<?> base) {
        return new Vector3f((org.joml.Vector3f) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof org.joml.Vector3f;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    public Vector3f(ByteBuffer buffer) {
        // Reads three floats starting at the buffer's current position without moving that
        // position, as JOML does.
        super(new org.joml.Vector3f(buffer));
    }

    public Vector3f(Vector2ic v, float z3) {
        super(new org.joml.Vector3f(v, z3));
    }

    public Vector3f(float[] xyz) {
        super(new org.joml.Vector3f(xyz));
    }

    public Vector3f(int index, ByteBuffer buffer) {
        // Reads from an absolute byte index instead of the position; the FloatBuffer overload
        // below takes a float index.
        super(new org.joml.Vector3f(index, buffer));
    }

    public Vector3f(FloatBuffer buffer) {
        super(new org.joml.Vector3f(buffer));
    }

    public Vector3f(int index, FloatBuffer buffer) {
        super(new org.joml.Vector3f(index, buffer));
    }

    public Vector3f(Vector3fc source) {
        super(new org.joml.Vector3f(source));
    }

    public Vector3f() {
        super(new org.joml.Vector3f());
    }

    public Vector3f(float d) {
        // Sets all three components to d, so new Vector3f(2) holds (2, 2, 2).
        super(new org.joml.Vector3f(d));
    }

    public Vector3f(float x, float y, float z) {
        super(new org.joml.Vector3f(x, y, z));
    }

    public Vector3f(Vector2fc v, float z3) {
        super(new org.joml.Vector3f(v, z3));
    }

    public Vector3f(Vector3ic source) {
        super(new org.joml.Vector3f(source));
    }

    public boolean isFinite() {
        return data.isFinite();
    }

    public float getX() {
        // Reads the live component of the mutable JOML vector, so the value changes if other code
        // mutates data.
        return data.x();
    }

    public float getY() {
        return data.y();
    }

    public float getZ() {
        return data.z();
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
