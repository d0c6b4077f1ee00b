/*
 * Replaces every double constant 5 in isVehiclePastSafeStoppingDistance with 5 times
 * RTEConfig.manualNotchMultiplier; a multiplier of 2 makes it 10, and 1 keeps the original.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTEConfig;

import org.mtr.data.VehicleExtension;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(value = VehicleExtension.class, remap = false)
public abstract class VehicleExtensionSafeStopMixin {
    /** 安全停车距离判定中的常量 5 按手柄档位倍率缩放为 mult*5。 */
    @ModifyConstant(method = "isVehiclePastSafeStoppingDistance", constant = @Constant(doubleValue = 5D), require = 0)
    private double rte$safeStopRatio(double value) {
        return 5D * RTEConfig.manualNotchMultiplier;
    }
}
