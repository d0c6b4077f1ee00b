/*
 * Both hooks read ClientConfig.enableTrainSound on every call, so a change takes effect at the
 * next sound, and while it is on the original methods run unchanged.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;

import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 关闭内置列车音效：enableTrainSound 关闭时，在 VehicleExtension 的 playVehicleSound / playDoorSound
 * 入口直接 cancel。
 */
@Mixin(value = VehicleExtension.class, remap = false)
public class VehicleExtensionClientMixin {
    @Inject(method = "playVehicleSound", at = @At("HEAD"), cancellable = true)
    private void rte$skipMotorSound(VehicleResource vehicleResource, int trainCar, Vector bogiePosition, CallbackInfo ci) {
        // The parameters are only there to match the target signature and are not read.
        if (!ClientConfig.enableTrainSound) ci.cancel();
    }

    @Inject(method = "playDoorSound", at = @At("HEAD"), cancellable = true)
    private void rte$skipDoorSound(VehicleResource vehicleResource, int trainCar, Vector vehiclePosition, CallbackInfo ci) {
        if (!ClientConfig.enableTrainSound) ci.cancel();
    }
}
