/*
 * Logs diagnostics at the head of a `render` method in the class named by string. It reads the
 * pole position from the first argument through reflection and measures its straight-line distance
 * from the position stored as `camera`. It also logs the translation of the incoming graphics
 * holder.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.render.RenderDiagnostics;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target is named by string and `require = 0` is set, so a missing target or method does not
 * fail mixin application.
 */
@Mixin(targets = "top/mcmtr/mod/render/RenderCatenaryModel", remap = false)
public abstract class CatenaryDiagMixin {

    /**
     * Render-diagnostic probe for catenary: logs the pole position (pos2), its real distance to the
     * camera and the translation of the incoming graphics holder. Diagnostics-only.
     */
    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void rte$diagCatenary(@Coerce Object blockEntity, float tickDelta,
            GraphicsHolder graphicsHolder, int light, int overlay, CallbackInfo ci) {
        // Returning here skips all the reflection when diagnostics are off.
        if (!RenderDiagnostics.allow()) return;
        try {
            // The argument is coerced to `Object`, so each getter is looked up by name at run
            // time.
            Object pos2 = blockEntity.getClass().getMethod("getPos2").invoke(blockEntity);
            int x = (Integer) pos2.getClass().getMethod("getX").invoke(pos2);
            int y = (Integer) pos2.getClass().getMethod("getY").invoke(pos2);
            int z = (Integer) pos2.getClass().getMethod("getZ").invoke(pos2);
            class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
            // Adding 0.5 measures from the block centre. Example: a pole at (0, 64, 0) with the
            // camera at (3.5, 68.5, 0.5) gives offsets -3, -4 and 0, so d = 5.
            double d = Math.sqrt(Math.pow((x + 0.5) - camera.field_1352, 2) + Math.pow((y + 0.5) - camera.field_1351, 2)
                    + Math.pow((z + 0.5) - camera.field_1350, 2));
            RenderDiagnostics.log("CATENARY pole=({}, {}, {}) realDist={} incomingGh={}",
                    x, y, z, String.format("%.2f", d), RenderDiagnostics.translationOf(graphicsHolder));
        } catch (Throwable t) {
            // Any failure, reflective or a null along the chain, is logged instead of propagating
            // into the render call.
            RenderDiagnostics.log("CATENARY probe failed: {}", t.toString());
        }
    }
}
