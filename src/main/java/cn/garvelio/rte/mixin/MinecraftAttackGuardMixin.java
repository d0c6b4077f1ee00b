/*
 * Stops the attack methods method_1536 and method_1590 of class_310 from running while depot rail
 * marking is active or the free-node editor asks to suppress attacks.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.DepotRailMarking;
import cn.garvelio.rte.render.FreeNodeEditor;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public class MinecraftAttackGuardMixin {

    /**
     * Returning false at the head skips the original body, and the caller gets false as the
     * result.
     */
    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void rte$blockStartAttack(CallbackInfoReturnable<Boolean> cir) {
        if (DepotRailMarking.isActive() || FreeNodeEditor.suppressesAttack()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_1590", at = @At("HEAD"), cancellable = true)
    private void rte$blockContinueAttack(boolean breaking, CallbackInfo ci) {
        if (DepotRailMarking.isActive() || FreeNodeEditor.suppressesAttack()) ci.cancel();
    }
}
