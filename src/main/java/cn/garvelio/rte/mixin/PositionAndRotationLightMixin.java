/*
 * Overrides PositionAndRotation.getLight so the light value comes from LightSampler, read from the
 * client world at a point one block above the given position.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.util.LightSampler;

import net.minecraft.class_310;

import org.mtr.core.tool.Vector;
import org.mtr.render.PositionAndRotation;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PositionAndRotation.class, remap = false)
public abstract class PositionAndRotationLightMixin {

    /**
     * Replaces MTR's light lookup with {@link LightSampler}, sampling one block
     * above the given position whenever a client world is loaded.
     */
    @Inject(method = "getLight", at = @At("HEAD"), cancellable = true, require = 0)
    private static void rte$sampleOutsideSolidBlocks(Vector position,
            CallbackInfoReturnable<Integer> cir) {
        final var minecraft = class_310.method_1551();
        // Without a client, a loaded client world or a position, the hook returns and MTR's own
        // light lookup runs.
        if (minecraft == null || minecraft.field_1687 == null || position == null) {
            return;
        }
        // Only y is shifted, by +1.0; x and z are sampled as given.
        cir.setReturnValue(LightSampler.level(minecraft.field_1687,
                position.x(), position.y() + 1.0, position.z()));
    }
}
