/*
 * Static accessors that read the client's riding state from static fields on
 * VehicleRidingMovement: the ridden vehicle's id, its car number and its X, Y and Z values.
 */
package cn.garvelio.rte.mixin;

import org.mtr.client.VehicleRidingMovement;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = VehicleRidingMovement.class, remap = false)
public interface VehicleRidingMovementAccessor {

    @Accessor(value = "ridingVehicleId", remap = false)
    static long rte$getRidingVehicleId() {
        // Mixin replaces these bodies when it applies the accessor. This throw is reached only if
        // that replacement did not happen.
        throw new AssertionError();
    }

    @Accessor(value = "ridingVehicleCarNumber", remap = false)
    static int rte$getRidingVehicleCarNumber() {
        throw new AssertionError();
    }

    @Accessor(value = "ridingVehicleX", remap = false)
    static double rte$getRidingVehicleX() {
        throw new AssertionError();
    }

    @Accessor(value = "ridingVehicleY", remap = false)
    static double rte$getRidingVehicleY() {
        throw new AssertionError();
    }

    @Accessor(value = "ridingVehicleZ", remap = false)
    static double rte$getRidingVehicleZ() {
        throw new AssertionError();
    }
}
