package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.RawPackAliases;
import cn.garvelio.rte.data.RawPackResources;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3288;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Path recovery.
 * <p>Whenever the client's resource-pack list is rebuilt, the raw-path aliases
 * are rebuilt from the resource manager and, if any exist, a virtual recovery
 * pack serving them is added to the list.
 */
@Mixin(class_3283.class)
public class PackRepositoryMixin {

    /**
     * Runs after the pack map is built. Any failure is logged and leaves the original map as the
     * return value.
     */
    @Inject(method = "method_29212", at = @At("RETURN"), cancellable = true, require = 0)
    private void rte$addRecoveryPack(CallbackInfoReturnable<Map<String, class_3288>> cir) {
        try {
            final class_310 minecraft = class_310.method_1551();
            if (minecraft == null) {
                return;
            }
            // Only the client's own resource-pack repository gets the recovery pack.
            final class_3283 resourceRepository = minecraft.method_1520();
            // A null client repository does not block this step; only a different repository
            // instance is skipped.
            if (resourceRepository != null && resourceRepository != (Object) this) {
                return;
            }
            // Aliases are rebuilt on every list rebuild, so the recovery pack follows the current
            // resource manager.
            RawPackAliases.rebuild(minecraft.method_1479());
            if (RawPackAliases.isEmpty()) {
                return;
            }
            final class_3288 pack = RawPackResources.createPack();
            if (pack == null) {
                return;
            }
            // The copy keeps the original order, adds the recovery pack last, and leaves the
            // returned map unmodified.
            final Map<String, class_3288> augmented = new LinkedHashMap<>(cir.getReturnValue());
            augmented.put("rte_path_recovery", pack);
            cir.setReturnValue(augmented);
        } catch (final Throwable e) {
            RTE.LOGGER.warn("[PathRecovery] could not register recovery pack: {}", e.toString());
        }
    }
}
