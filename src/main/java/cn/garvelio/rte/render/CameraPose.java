package cn.garvelio.rte.render;

import cn.garvelio.rte.data.Rolling;
import cn.garvelio.rte.gfx.math.Quaternionf;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Holds the per-frame camera rotation captured from a {@code PoseStack}, with a
 * fallback rebuilt from the camera's yaw and pitch when nothing was captured.
 */
public final class CameraPose {

    private static final Matrix4f CAPTURED = new Matrix4f();
    private static boolean valid = false;

    private CameraPose() {
    }

    /** Capture the current rotation from the given pose stack. */
    public static void capture(class_4587 poseStack) {
        try {
            CAPTURED.set(poseStack.method_23760().method_23761());
            valid = true;
        } catch (Throwable t) {
            valid = false;
        }
    }

    /** Drop the capture so a later grab cannot reuse a stale camera. */
    public static void invalidate() {
        valid = false;
    }

    public static boolean isValid() {
        return valid;
    }

    /** A detached matrix equal to the captured rotation (or identity). */
    public static cn.garvelio.rte.gfx.math.Matrix4f copy() {
        return new cn.garvelio.rte.gfx.math.Matrix4f(new Matrix4f(CAPTURED));
    }

    /** The captured rotation, or a yaw/pitch rebuilt from the camera when no frame was captured. */
    public static cn.garvelio.rte.gfx.math.Matrix4f copyOrFallback() {
        if (valid) {
            return copy();
        }
        final class_4184 camera = class_310.method_1551().field_1773.method_19418();
        final Matrix4f m = new Matrix4f();
        // R = Rx(pitch) * Ry(yaw+180); rotateX/rotateY right-multiply.
        m.rotateX((float) Math.toRadians(camera.method_19329()));
        m.rotateY((float) Math.toRadians(camera.method_19330() + 180));
        // Apply the current frame roll as well, if any.
        final cn.garvelio.rte.gfx.math.Matrix4f result = new cn.garvelio.rte.gfx.math.Matrix4f(m);
        Quaternionf frameRoll = Rolling.frameRoll();
        if (frameRoll != null) {
            result.multiply(frameRoll);
        }
        return result;
    }
}
