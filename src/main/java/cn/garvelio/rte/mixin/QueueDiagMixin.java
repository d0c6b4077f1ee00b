/*
 * At the head of every OptimizedRendererWrapper.queue call, this logs the graphics holder's
 * current translation when RenderDiagnostics allows it. It never cancels or changes the queued
 * model.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.render.RenderDiagnostics;

import org.mtr.resource.OptimizedModelWrapper;
import org.mtr.resource.OptimizedRendererWrapper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = OptimizedRendererWrapper.class, remap = false)
public abstract class QueueDiagMixin {
    @Inject(method = "queue", at = @At("HEAD"), require = 0)
    private void rte$diagQueue(OptimizedModelWrapper modelWrapper, GraphicsHolder graphicsHolder, int light, CallbackInfo ci) {
        // allow() is checked first so that the translation is not computed when diagnostics are
        // off.
        if (!RenderDiagnostics.allow()) {
            return;
        }
        // Log the translation the queued model is rendered under.
        RenderDiagnostics.log("QUEUE modelMatrix={}", RenderDiagnostics.translationOf(graphicsHolder));
    }
}
