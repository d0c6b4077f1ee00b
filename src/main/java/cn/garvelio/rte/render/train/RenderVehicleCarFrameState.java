/*
 * Immutable per-frame snapshot of one car of a vehicle: the vehicle, the car number, and optional
 * offset, riding, camera-shake, absolute and render poses, any of which may be null.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.mapping.holder.Vector3d;

import javax.annotation.Nullable;

import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;

public final class RenderVehicleCarFrameState {
    public final VehicleExtension vehicle;
    public final int carNumber;
    @Nullable
    public final Vector3d offsetVector;
    /**
     * Boxed, so null can stand for no rotation offset as distinct from zero.
     */
    @Nullable
    public final Double offsetRotation;
    @Nullable
    public final PositionAndRotation ridingCarPositionAndRotation;
    @Nullable
    public final Vector3d cameraShakeOffset;
    @Nullable
    public final PositionAndRotation absolutePositionAndRotation;
    @Nullable
    public final PositionAndRotation renderPositionAndRotation;

    /**
     * Leaves all six optional fields null.
     */
    public RenderVehicleCarFrameState(VehicleExtension vehicle, int carNumber) {
        this(vehicle, carNumber, null, null, null, null, null);
    }

    /**
     * Chains to the full constructor with renderPositionAndRotation left null.
     */
    public RenderVehicleCarFrameState(
            VehicleExtension vehicle,
            int carNumber,
            @Nullable Vector3d offsetVector,
            @Nullable Double offsetRotation,
            @Nullable PositionAndRotation ridingCarPositionAndRotation,
            @Nullable Vector3d cameraShakeOffset,
            @Nullable PositionAndRotation absolutePositionAndRotation
    ) {
        this(vehicle, carNumber, offsetVector, offsetRotation, ridingCarPositionAndRotation,
                cameraShakeOffset, absolutePositionAndRotation, null);
    }

    public RenderVehicleCarFrameState(
            VehicleExtension vehicle,
            int carNumber,
            @Nullable Vector3d offsetVector,
            @Nullable Double offsetRotation,
            @Nullable PositionAndRotation ridingCarPositionAndRotation,
            @Nullable Vector3d cameraShakeOffset,
            @Nullable PositionAndRotation absolutePositionAndRotation,
            @Nullable PositionAndRotation renderPositionAndRotation
    ) {
        this.vehicle = vehicle;
        this.carNumber = carNumber;
        this.offsetVector = offsetVector;
        this.offsetRotation = offsetRotation;
        this.ridingCarPositionAndRotation = ridingCarPositionAndRotation;
        this.cameraShakeOffset = cameraShakeOffset;
        this.absolutePositionAndRotation = absolutePositionAndRotation;
        this.renderPositionAndRotation = renderPositionAndRotation;
    }
}
