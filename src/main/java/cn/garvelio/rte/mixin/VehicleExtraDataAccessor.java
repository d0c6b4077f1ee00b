/*
 * Mixin accessor interface onto VehicleExtraData: casting an instance to it lets the dispatch and
 * extension mixins call its internal methods by the names given in each @Invoker. These cover the
 * manual-to-automatic time, total distance, stopping point, power level, speed target, door
 * opening and route platform info.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.data.Depot;
import org.mtr.core.data.VehicleExtraData;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = VehicleExtraData.class, remap = false)
public interface VehicleExtraDataAccessor {
    @Invoker("getManualToAutomaticTime")
    long invokeGetManualToAutomaticTime();

    @org.spongepowered.asm.mixin.gen.Invoker("getTotalDistance")
    double rte$getTotalDistance();

    @org.spongepowered.asm.mixin.gen.Invoker("setStoppingPoint")
    void rte$setStoppingPoint(double distance);

    @org.spongepowered.asm.mixin.gen.Invoker("setPowerLevel")
    void rte$setPowerLevel(int powerLevel);

    @org.spongepowered.asm.mixin.gen.Invoker("setSpeedTarget")
    void rte$setSpeedTarget(double speedTarget);

    @org.spongepowered.asm.mixin.gen.Invoker("openDoors")
    void rte$openDoors();

    @org.spongepowered.asm.mixin.gen.Invoker("setRoutePlatformInfo")
    void rte$setRoutePlatformInfo(Depot currentRoute, int platformIndexInRoute);
}
