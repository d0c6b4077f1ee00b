/*
 * Flips the doorway box passed to canOpenDoors across the X axis when mirrorReversedDoorways is
 * enabled and the vehicle reported by CurrentVehicleTracker is reversed.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.mapping.holder.Box;
import cn.garvelio.rte.render.train.CurrentVehicleTracker;

import org.mtr.data.VehicleExtension;
import org.mtr.render.RenderVehicleHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = RenderVehicleHelper.class, remap = false)
public class DoorwayMirrorMixin {

    /**
     * Index 0 with argsOnly rewrites the method's first argument before its body runs.
     */
    @ModifyVariable(method = "canOpenDoors", at = @At("HEAD"), argsOnly = true, index = 0)
    private static Box rte$mirrorDoorwayForReversed(Box doorway) {
        try {
            if (!ClientConfig.mirrorReversedDoorways) return doorway;
            final VehicleExtension vehicle = CurrentVehicleTracker.get();
            // With no tracked vehicle, or one that is not reversed, the doorway is returned
            // unchanged.
            if (vehicle == null || !((TrainExtraSupplier) vehicle).getVehicleReversed()) return doorway;
            // Mirror the doorway along X: Box(X1,Y1,Z1,X2,Y2,Z2) -> Box(-X2,Y1,Z1,-X1,Y2,Z2)
            return new Box(-doorway.getMaxXMapped(), doorway.getMinYMapped(), doorway.getMinZMapped(),
                    -doorway.getMinXMapped(), doorway.getMaxYMapped(), doorway.getMaxZMapped());
        } catch (Throwable t) {
            // Any failure, including the cast to TrainExtraSupplier, falls back to the unmirrored
            // box, so the door check still runs.
            return doorway;
        }
    }

}
