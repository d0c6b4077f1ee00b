/*
 * The getVehicleById call inside convert is replaced by a lookup chain. The original id is tried
 * first, then each derived alias in insertion order, stopping at the first id whose lookup invokes
 * the callback.
 */
package cn.garvelio.rte.mixin;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.mtr.client.CustomResourceLoader;
import org.mtr.core.data.TransportMode;
import org.mtr.legacy.resource.LegacyVehicleResource;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectBooleanImmutablePair;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Interposes on CustomResourceLoader.getVehicleById to add MTR4 definition-alias
 * fallbacks when the original vehicle id is not found.
 */
@Mixin(value = LegacyVehicleResource.class, remap = false)
public class LegacyVehicleResourceMixin {

    @Redirect(
            method = "convert",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/mtr/client/CustomResourceLoader;getVehicleById(Lorg/mtr/core/data/TransportMode;Ljava/lang/String;Ljava/util/function/Consumer;)V"
            )
    )
    private void rte$getVehicleByIdWithMtr4LegacyAliases(
            final TransportMode transportMode,
            final String vehicleId,
            final Consumer<ObjectBooleanImmutablePair<VehicleResource>> ifPresent
    ) {
        // If neither the original id nor any alias is found, ifPresent is never called.
        if (tryGetVehicleById(transportMode, vehicleId, ifPresent)) {
            return;
        }

        for (final String alias : getMtr4DefinitionAliases(vehicleId)) {
            if (tryGetVehicleById(transportMode, alias, ifPresent)) {
                return;
            }
        }
    }

    /**
     * A hit is detected by whether the loader invoked the callback; the AtomicBoolean serves as a
     * mutable holder the lambda can set.
     */
    private static boolean tryGetVehicleById(
            final TransportMode transportMode,
            final String vehicleId,
            final Consumer<ObjectBooleanImmutablePair<VehicleResource>> ifPresent
    ) {
        final AtomicBoolean found = new AtomicBoolean(false);
        CustomResourceLoader.getVehicleById(transportMode, vehicleId, vehicleResourceDetails -> {
            found.set(true);
            ifPresent.accept(vehicleResourceDetails);
        });
        return found.get();
    }

    /**
     * LinkedHashSet keeps insertion order and drops duplicates. Example: "x_small_cab_1" gives
     * base "x_small", then "x_small@definition@_cab_1", "x@definition@_cab_1", "x_cab_1", and
     * finally "x_small".
     */
    private static Set<String> getMtr4DefinitionAliases(final String vehicleId) {
        final Set<String> aliases = new LinkedHashSet<>();
        // Null ids, and ids already containing the definition marker, get no aliases.
        if (vehicleId == null || vehicleId.contains("@definition@")) {
            return aliases;
        }

        for (final String variation : new String[]{"trailer", "cab_1", "cab_2", "cab_3"}) {
            final String suffix = "_" + variation;
            if (!vehicleId.endsWith(suffix)) {
                continue;
            }

            final String base = vehicleId.substring(0, vehicleId.length() - suffix.length());
            aliases.add(base + "@definition@" + suffix);
            if (base.endsWith("_small")) {
                aliases.add(base.substring(0, base.length() - "_small".length()) + "@definition@" + suffix);
                aliases.add(base.substring(0, base.length() - "_small".length()) + suffix);
            }
            // Example: "y_mini_trailer" adds "y@definition@_trailer", "y_small_trailer", and
            // "y_trailer" after "y_mini@definition@_trailer".
            if (base.endsWith("_mini")) {
                aliases.add(base.substring(0, base.length() - "_mini".length()) + "@definition@" + suffix);
                aliases.add(base.substring(0, base.length() - "_mini".length()) + "_small" + suffix);
                aliases.add(base.substring(0, base.length() - "_mini".length()) + suffix);
            }
            // The bare base without its suffix is always tried last for a matched suffix.
            aliases.add(base);
        }

        return aliases;
    }
}
