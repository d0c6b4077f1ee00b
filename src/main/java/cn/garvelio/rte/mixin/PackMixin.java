/*
 * Forces a pack's compatibility result to field_14224 when its client resources contain
 * mtr_custom_resources.json under any of three namespaces. The check opens the pack's resources
 * once per pack instance, on the first call, and stores the answer; packs without the file fall
 * through to the original method.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;

import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3281;
import net.minecraft.class_3288;
import net.minecraft.class_9224;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_3288.class)
public abstract class PackMixin {

    @Unique
    private static final String[] rte$customResourceNamespaces = { "mtr", RTE.LEGACY_RESOURCE_NAMESPACE, "rte" };

    /**
     * Null means not yet checked; after the first call it holds the answer, so the pack is opened
     * only once.
     */
    @Unique
    private Boolean rte$isMtrCustomResourcesPack;

    @Shadow
    @Final
    private class_3288.class_7680 field_14273;

    @Shadow
    @Final
    private class_9224 field_49037;

    @Inject(method = "method_14460", at = @At("HEAD"), cancellable = true)
    private void rte$markMtrCustomResourcesPackCompatible(CallbackInfoReturnable<class_3281> cir) {
        if (rte$isMtrCustomResourcesPack == null) {
            // try-with-resources closes the opened pack resources once probing ends, whether or
            // not a file was found.
            try (class_3262 packResources = field_14273.method_52424(field_49037)) {
                rte$isMtrCustomResourcesPack = false;
                for (final String namespace : rte$customResourceNamespaces) {
                    if (packResources.method_14405(class_3264.field_14188,
                            McCompat.id(namespace, "mtr_custom_resources.json")) != null) {
                        rte$isMtrCustomResourcesPack = true;
                        break;
                    }
                }
            } catch (final Exception ignored) {
                // Any failure while opening or reading the pack counts as no custom resources, and
                // that answer is stored too, so the probe is not retried.
                rte$isMtrCustomResourcesPack = false;
            }
        }

        // When the stored answer is false, the original method runs unchanged.
        if (Boolean.TRUE.equals(rte$isMtrCustomResourcesPack)) {
            cir.setReturnValue(class_3281.field_14224);
        }
    }
}
