package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.data.CouplingPaddingPolicy;
import cn.garvelio.rte.data.GangwayPolicy;

import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Coupling and bogie handling for the car chain.
 *
 * <p>When {@code closeCouplingGap} is on, every car gets no coupling padding. Otherwise the padding
 * is left to {@link CouplingPaddingPolicy}; bogie placement at car ends depends on
 * {@link GangwayPolicy}.
 */
@Mixin(value = Vehicle.class, remap = false)
public class VehicleCouplingMixin {

    /**
     * Unlike the bogie redirects, this one is not marked require = 0.
     */
    @Redirect(
            method = "getVehicleCarsAndPositions",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/mtr/core/data/VehicleCar;getCouplingPadding1(Z)D"
            )
    )
    private double rte$closeCouplingGap(VehicleCar vehicleCar, boolean head) {
        // The config switch wins over both the head flag and the policy.
        if (ClientConfig.closeCouplingGap) {
            return 0;
        }
        // With head set, the padding is 0 whatever the policy says.
        if (head) {
            return 0;
        }
        // The raw field value goes to the policy, which decides the padding used.
        return CouplingPaddingPolicy.getEffectivePadding(vehicleCar, ((VehicleCarAccessor) vehicleCar).rte$getCouplingPadding1());
    }

    /**
     * Places the bogies at the car ends while {@code legacyBogiesAtCarEnds} is on and the vehicle
     * uses the legacy format.
     */
    @Redirect(
            method = "getVehicleCarsAndPositions",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/mtr/core/data/VehicleCar;getBogie1Position()D"
            ),
            require = 0
    )
    private double rte$legacyBogie1AtCarEnd(VehicleCar vehicleCar) {
        // Example: a car of length 20 gets bogie 1 at -10, its front end, and bogie 2 at +10.
        return rte$usesCarEnds(vehicleCar) ? -vehicleCar.getLength() / 2D : vehicleCar.getBogie1Position();
    }

    @Redirect(
            method = "getVehicleCarsAndPositions",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/mtr/core/data/VehicleCar;getBogie2Position()D"
            ),
            require = 0
    )
    private double rte$legacyBogie2AtCarEnd(VehicleCar vehicleCar) {
        return rte$usesCarEnds(vehicleCar) ? vehicleCar.getLength() / 2D : vehicleCar.getBogie2Position();
    }

    private static boolean rte$usesCarEnds(VehicleCar vehicleCar) {
        // Single-bogie cars always keep their configured position.
        if (!ClientConfig.legacyBogiesAtCarEnds || vehicleCar.hasOneBogie) {
            return false;
        }

        // If the format lookup fails, the configured bogie positions are kept.
        try {
            return GangwayPolicy.isLegacyFormat(vehicleCar.getVehicleId());
        } catch (Exception e) {
            return false;
        }
    }
}
