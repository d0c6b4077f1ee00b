/*
 * The decision uses CurrentVehicleTracker, which supplies the vehicle id, car index and cab-end
 * and neighbour flags. The hooks can only force true, never false, and config and policy are read
 * again on each call.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.render.train.CurrentVehicleTracker;

import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * forceGangwayOnAllCars 开启时强制车厢间显示贯通道：当前车辆未声明无贯通道、对应端不是司机室端，
 * 且该侧有相邻车厢（或车厢号未知）时，hasGangway1 / hasGangway2 返回 true；否则保持原版结果。
 */
@Mixin(value = VehicleResource.class, remap = false)
public class VehicleGangwayFloorMixin {
    /**
     * Returns GangwayPolicy's answer for the tracked current vehicle id at the moment of the call.
     */
    private static boolean rte$declaresNoGangway() {
        return GangwayPolicy.declaresNoGangway(CurrentVehicleTracker.currentVehicleId());
    }

    @Inject(method = "hasGangway1", at = @At("HEAD"), cancellable = true)
    private void rte$forceGangway1(CallbackInfoReturnable<Boolean> cir) {
        if (!ClientConfig.forceGangwayOnAllCars || rte$declaresNoGangway()) return; // 开关关闭或声明无贯通道 → 原版
        if (CurrentVehicleTracker.frontIsCabEnd()) return;   // 车首为司机室端 → 原版
        // A negative car index counts as unknown and forces the gangway; otherwise a car must
        // exist before this one. hasGangway2 mirrors this with the rear end and the following car.
        if (CurrentVehicleTracker.getCar() < 0 || CurrentVehicleTracker.hasCarBefore()) cir.setReturnValue(true);
    }

    @Inject(method = "hasGangway2", at = @At("HEAD"), cancellable = true)
    private void rte$forceGangway2(CallbackInfoReturnable<Boolean> cir) {
        if (!ClientConfig.forceGangwayOnAllCars || rte$declaresNoGangway()) return;
        if (CurrentVehicleTracker.rearIsCabEnd()) return;    // 车尾为司机室端 → 原版
        if (CurrentVehicleTracker.getCar() < 0 || CurrentVehicleTracker.hasCarAfter()) cir.setReturnValue(true);
    }
}
