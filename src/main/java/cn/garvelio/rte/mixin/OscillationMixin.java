/*
 * Cancels Oscillation.getAmount at its head and returns 0.0, so every caller sees no oscillation
 * whatever the original method would compute.
 */
package cn.garvelio.rte.mixin;

import org.mtr.client.Oscillation;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Disables MTR's train body oscillation.
 */
@Mixin(value = Oscillation.class, remap = false)
public class OscillationMixin {

    @Inject(method = "getAmount", at = @At("HEAD"), cancellable = true)
    private void rte$disableBodyOscillation(CallbackInfoReturnable<Double> cir) {
        // Setting a return value on a cancellable injection ends the method before its original
        // body runs.
        cir.setReturnValue(0.0);
    }
}
