/*
 * Immutable three-component vector for scripts: of() and the constructor copy x, y and z, and each
 * arithmetic, rotation or normalize call rebuilds an org.mtr.core Vector from these fields,
 * applies the library operation and wraps the result in a new ScriptVector, leaving the receiver
 * unchanged.
 */
package cn.garvelio.rte.scripting.compat;

import java.util.Locale;

import org.mtr.core.tool.Vector;

public final class ScriptVector {

    public final double x;
    public final double y;
    public final double z;

    public ScriptVector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Passes null through, so a missing vector stays null for the script instead of failing here.
     */
    public static ScriptVector of(Vector vector) {
        return vector == null ? null : new ScriptVector(vector.x(), vector.y(), vector.z());
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public ScriptVector add(double x, double y, double z) {
        return of(toVector().add(x, y, z));
    }

    /**
     * The argument must be non-null, since its fields are read directly.
     */
    public ScriptVector add(ScriptVector vector) {
        return add(vector.x, vector.y, vector.z);
    }

    public ScriptVector multiply(double x, double y, double z) {
        return of(toVector().multiply(x, y, z));
    }

    public ScriptVector multiply(ScriptVector vector) {
        return multiply(vector.x, vector.y, vector.z);
    }

    public ScriptVector rotateX(double angle) {
        return of(toVector().rotateX(angle));
    }

    public ScriptVector rotateY(double angle) {
        return of(toVector().rotateY(angle));
    }

    public ScriptVector rotateZ(double angle) {
        return of(toVector().rotateZ(angle));
    }

    public double distanceTo(ScriptVector vector) {
        return toVector().distanceTo(vector.toVector());
    }

    public ScriptVector normalize() {
        return of(toVector().normalize());
    }

    @Override
    public String toString() {
        // %s prints each double in its toString form, so components 1, 2.5 and 0 read "(1.0, 2.5,
        // 0.0)".
        return String.format(Locale.ROOT, "(%s, %s, %s)", x, y, z);
    }
}
