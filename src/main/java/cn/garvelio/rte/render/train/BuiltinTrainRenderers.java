/*
 * Keeps a frame counter and shared pose helpers for train rendering. createBasePose turns a car's
 * position and rotation, as returned through MtrPose by getCarPositionAndRotation, into a model
 * matrix. The public render and reload entry points draw nothing and keep no state.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.compat.MtrPose;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.mapping.holder.Box;

import net.minecraft.class_3300;

import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectDoubleImmutablePair;
import org.mtr.render.PositionAndRotation;

/** Built-in train rendering entry points; no built-in renderer is currently active. */
public final class BuiltinTrainRenderers {
    /** Frame counter, advanced once per frame. */
    private static int currentRenderPass;

    private BuiltinTrainRenderers() {
    }

    /** Advances the frame counter, wrapping back to 1 before it overflows. */
    public static void beginFrame() {
        // After the first call the counter stays between 1 and Integer.MAX_VALUE - 1, so zero
        // marks only the state before any frame began.
        currentRenderPass++;
        if (currentRenderPass == Integer.MAX_VALUE) {
            currentRenderPass = 1;
        }
    }

    public static void reload(class_3300 resourceManager) {
    }

    /** Always returns false; no car is rendered here. */
    public static boolean renderIfBuiltin(
            VehicleExtension vehicle,
            int carIndex,
            int light,
            ObjectArrayList<ObjectDoubleImmutablePair<Box>> openDoorways
    ) {
        return false;
    }

    /**
     * Steps run translate, yaw, pitch, then roll, so pitch and roll act in the car's already-yawed
     * frame; the origin is lowered one unit below the reported position.
     */
    static Matrix4f createBasePose(
            VehicleExtension vehicle,
            int carIndex,
            PositionAndRotation positionAndRotation
    ) {
        final var pose = new Matrix4f();
        pose.translate(
                (float) positionAndRotation.position.x(),
                (float) (positionAndRotation.position.y() - 1.0),
                (float) positionAndRotation.position.z()
        );
        pose.rotateY((float) (Math.PI + positionAndRotation.yaw));
        // A negative pitch checks the mode's ascending flag and any other value checks the
        // descending flag; when the chosen flag is false the car stays level.
        final var hasPitch = positionAndRotation.pitch < 0
                ? vehicle.getTransportMode().hasPitchAscending
                : vehicle.getTransportMode().hasPitchDescending;
        pose.rotateX(hasPitch ? (float) positionAndRotation.pitch : 0);
        final var rollCompensation = TrainExtraSupplier.getRollAngleAt(vehicle, carIndex);
        final var reversed = ((TrainExtraSupplier) vehicle).getVehicleReversed();
        // Roll pivots about a point one unit up the car's local axis, which after the earlier
        // one-unit drop sits at the reported height when pitch is zero; reversed cars roll the
        // opposite way.
        pose.translate(0, 1, 0);
        pose.rotateZ(reversed ? rollCompensation : -rollCompensation);
        pose.translate(0, -1, 0);
        return pose;
    }

    static PositionAndRotation getCarPositionAndRotation(VehicleExtension vehicle, int carIndex) {
        return MtrPose.carPositionAndRotation(vehicle, carIndex);
    }
}
