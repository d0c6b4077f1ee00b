package cn.garvelio.rte.data;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.gfx.math.Quaternionf;
import cn.garvelio.rte.gfx.math.Vector3f;

/**
 * The camera roll of a player riding a rolling car. The riding movement sets the ridden car's rotation each time it
 * moves the player; the camera takes it once per frame (refreshFrame) and tilts the eye about the car's direction of
 * travel through the player's feet, and the view by the same angle. A rotation not set again for a while (the player
 * got off) is dropped at the next update.
 */
public final class Rolling {
    private static final long STALE_NANOS = 250_000_000L;
    private static volatile Rotation current;
    private static volatile long setAt;
    private static Rotation frame;

    private Rolling() {
    }

    /** Where the ridden car is and how it is turned: yaw and pitch as the host gives them (radians), roll in radians. */
    public record Rotation(double x, double y, double z, float yaw, float pitch, float roll, boolean reversed) {
        /** The roll as the rider sees it: the car's roll is counted the other way unless the car runs reversed. */
        float signedRoll() {
            return reversed ? roll : -roll;
        }
    }

    public static void setRotation(Rotation rotation) {
        current = rotation;
        setAt = System.nanoTime();
    }

    /** Drops a rotation that was not set again lately. */
    public static void update() {
        if (current != null && System.nanoTime() - setAt > STALE_NANOS) current = null;
    }

    /** Takes the rotation for this frame (none while rolling is off). */
    public static void refreshFrame() {
        frame = ClientConfig.enableRolling ? current : null;
    }

    /** The eye at eyeHeight above the feet, tilted about the car's direction of travel through the feet. */
    public static Vector3f applyRolling(Vector3f eye, float eyeHeight) {
        final Rotation rotation = frame;
        if (rotation == null || rotation.signedRoll() == 0) return eye;
        final org.joml.Vector3f forward = new org.joml.Vector3f((float) Math.sin(rotation.yaw()), 0, (float) Math.cos(rotation.yaw()));
        final org.joml.Vector3f up = new org.joml.Vector3f(0, eyeHeight, 0).rotateAxis(rotation.signedRoll(), forward.x, forward.y, forward.z);
        return new Vector3f(eye.x() + up.x, eye.y() - eyeHeight + up.y, eye.z() + up.z);
    }

    /** The view's roll for this frame, about the direction of view; the identity when there is none. */
    public static Quaternionf getRollQuaternion() {
        final Rotation rotation = frame;
        return new Quaternionf(new org.joml.Quaternionf().rotationZ(rotation == null ? 0 : rotation.signedRoll()));
    }

    /** The view's roll for this frame, or null when the camera does not roll. */
    public static Quaternionf frameRoll() {
        return frame == null ? null : getRollQuaternion();
    }
}
