package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.mapping.holder.Vector3d;

import org.mtr.data.VehicleExtension;

/**
 * Shared state of the frame being drawn: the host's camera offset of the vehicle pass and the
 * vehicle the player rides.
 */
public final class RenderUtil {
    /** The offset the host subtracts from world positions in its vehicle pass; null outside it. */
    public static Vector3d mtrRenderOffset;
    /** Id of the vehicle the player rides, or -1. */
    public static long ridingVehicleId = -1;

    private RenderUtil() {
    }

    public static boolean shouldSkipRenderTrain(VehicleExtension vehicle) {
        return !ClientConfig.enableTrainRender || ClientConfig.hideRidingTrain && vehicle != null && vehicle.getId() == ridingVehicleId;
    }
}
