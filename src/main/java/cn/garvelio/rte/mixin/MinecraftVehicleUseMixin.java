/*
 * Runs VehicleInteraction.tryUse at the start of method_1583 on class_310, and ends that method
 * early when tryUse returns true.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.train.VehicleInteraction;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 右键使用时先交给车辆交互处理；已处理则取消原版逻辑。
 *
 * @see VehicleInteraction#tryUse()
 */
@Mixin(class_310.class)
public class MinecraftVehicleUseMixin {

    /**
     * cancellable = true is required for ci.cancel to take effect.
     */
    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void rte$vehicleUse(CallbackInfo ci) {
        if (VehicleInteraction.tryUse()) {
            // Returns before the original body runs; a false result leaves it unchanged.
            ci.cancel();
        }
    }
}
