package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mixin.VehicleRidingMovementAccessor;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.mtr.data.VehicleExtension;

/**
 * Shared state of the frame being drawn: the host's camera offset of the vehicle pass.
 */
public final class RenderUtil {
    /** The offset the host subtracts from world positions in its vehicle pass; null outside it. */
    public static Vector3d mtrRenderOffset;
    /** The frame's shared buffers and pose stack while the world content is drawn; null outside it. */
    public static class_4597 commonVertexConsumers;
    public static class_4587 commonPoseStack;
    /** Whether this frame's world content was drawn early (after the chunk layers), for a shader pack's path. */
    public static boolean worldDrawnEarly;
    /** Game ticks (1/20 s) since the frame before. */
    public static float frameDeltaTicks;
    private static long lastFrameNanos;

    private RenderUtil() {
    }

    public static void updateElapsedTicks() {
        final long now = System.nanoTime();
        frameDeltaTicks = lastFrameNanos == 0 ? 0 : (now - lastFrameNanos) / 50_000_000F;
        lastFrameNanos = now;
    }

    public static boolean shouldSkipRenderTrain(VehicleExtension vehicle) {
        return !ClientConfig.enableTrainRender || ClientConfig.hideRidingTrain && vehicle != null && vehicle.getId() == VehicleRidingMovementAccessor.rte$getRidingVehicleId();
    }
}
