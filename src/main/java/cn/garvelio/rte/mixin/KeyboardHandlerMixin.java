/*
 * Hooks the start of two class_309 methods: key 53 in one triggers a resource reload, and each key
 * event in the other goes first to FreeNodeEditor, which can swallow it.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.render.FreeNodeEditor;

import net.minecraft.class_309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_309.class)
public class KeyboardHandlerMixin {
    /**
     * Shadowed so it can be passed to the reload call.
     */
    @Shadow
    @Final
    private class_310 field_1678;

    @Inject(method = "method_1468", at = @At("HEAD"), cancellable = true)
    private void rte$reloadClientResources(int key, CallbackInfoReturnable<Boolean> cir) {
        if (key == 53) { // GLFW key code 53 ('5')
            RTEClient.reloadResourcesWithFeedback(field_1678);
            // Setting a return value cancels the rest of method_1468 for key 53.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void rte$freeNodeKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        // A false result lets the original handler run.
        if (FreeNodeEditor.onKey(key, action, modifiers)) ci.cancel();
    }
}
