/*
 * Two integer literals in render, -7 and 5, are replaced by multiples of the multiplier, which is
 * read on every call.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTEConfig;

import org.mtr.render.DrivingGuiRenderer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Scales the driving HUD's notch constants by the configured manual notch multiplier. */
@Mixin(value = DrivingGuiRenderer.class, remap = false)
public abstract class DrivingGuiRendererMixin {

    /**
     * require = 0 lets the mixin apply even if the literal is absent. With a multiplier of 2, -7
     * becomes -14.
     */
    @ModifyConstant(method = "render", constant = @Constant(intValue = -7), require = 0)
    private static int rte$emergencyDisplayThreshold(int threshold) {
        return -7 * RTEConfig.manualNotchMultiplier;
    }

    /**
     * With a multiplier of 2, 5 becomes 10.
     */
    @ModifyConstant(method = "render", constant = @Constant(intValue = 5), require = 0)
    private static int rte$percentRatio(int percentRatio) {
        return 5 * RTEConfig.manualNotchMultiplier;
    }
}
