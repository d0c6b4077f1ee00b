/*
 * Lets MTR BlockNode blocks emit redstone power taken from RailScriptRuntime. Both injections act
 * only while REDSTONE_OUTPUTS has entries and the block is a BlockNode; otherwise the original
 * methods run. In that case method_9506 returns true for every BlockNode, and method_9524 returns
 * the stored power for the block's dimension and coordinates.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mechanism.RailScriptRuntime;

import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.mtr.block.BlockNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4970.class)
public abstract class BlockBehaviourRedstoneMixin {

    @Inject(method = "method_9506", at = @At("HEAD"), cancellable = true)
    private void rte$mechanismSignalSource(class_2680 state, CallbackInfoReturnable<Boolean> cir) {
        if (!RailScriptRuntime.REDSTONE_OUTPUTS.isEmpty() && (Object) this instanceof BlockNode) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_9524", at = @At("HEAD"), cancellable = true)
    private void rte$mechanismSignal(class_2680 state, class_1922 getter, class_2338 pos, class_2350 direction, CallbackInfoReturnable<Integer> cir) {
        if (!RailScriptRuntime.REDSTONE_OUTPUTS.isEmpty()
                && (Object) this instanceof BlockNode
                && getter instanceof class_1937 level) {
            // The key joins the dimension identifier string with x, y and z through redstoneKey. A
            // position with no entry falls through to the original method.
            Integer power = RailScriptRuntime.REDSTONE_OUTPUTS.get(RailScriptRuntime.redstoneKey(
                    level.method_27983().method_29177().toString(),
                    pos.method_10263(), pos.method_10264(), pos.method_10260()));
            if (power != null) cir.setReturnValue(power);
        }
    }
}
