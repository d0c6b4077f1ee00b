/*
 * The first argument passed to the cache constructor (the floor list) is intercepted while the
 * cached vehicle resource is built. If walkways are enabled, the list is empty and doorways exist,
 * one box is built from the doorways' combined X and Z extent and a chosen bottom height, and it
 * replaces the list. Any exception returns the original list, and only the first ten replacements
 * are logged.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mapping.holder.Box;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_238;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Synthesises a walkable floor for cars that define no floors: a flat slab under the doorways.
 */
@Mixin(value = VehicleResource.class, remap = false)
public class LegacyFloorMixin {
    /**
     * This is the slab depth below the chosen floor height; the slab's top sits exactly at that
     * height.
     */
    private static final double FLOOR_THICKNESS = .5;
    private static final double END_MARGIN = 2.5;
    /**
     * Doorway bottoms below this height count as low outliers.
     */
    private static final double MIN_PLAUSIBLE_FLOOR = .5;
    /**
     * Outliers are discarded only when they make up at most this share of all doorways.
     */
    private static final double MAX_OUTLIER_FRACTION = .1;

    /**
     * This is a static counter shared by every car; it keeps rising past ten, but logging stops
     * there.
     */
    private static int rte$logged;

    /**
     * Replaces an empty floor list passed to the VehicleResourceCache constructor with a single synthesised slab,
     * when legacy walkways are enabled and the car has doorways.
     */
    @ModifyArg(method = "getCachedVehicleResource", at = @At(value = "INVOKE", target = "Lorg/mtr/resource/VehicleResourceCache;<init>(Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectImmutableList;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectImmutableList;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectOpenHashMap;)V"), index = 0, require = 0)
    private ObjectImmutableList<class_238> rte$synthesiseFloor(ObjectImmutableList<class_238> floors, ObjectImmutableList<class_238> doorways, Object2ObjectOpenHashMap<?, ?> optimizedModels, Object2ObjectOpenHashMap<?, ?> optimizedModelsDoorsClosed, Object2ObjectOpenHashMap<?, ?> optimizedModelsBogie1, Object2ObjectOpenHashMap<?, ?> optimizedModelsBogie2) {
        try {
            // An existing floor list is left alone, and with no doorways there is nothing to size
            // a slab from.
            if (!ClientConfig.legacyWalkways || floors == null || doorways == null || !floors.isEmpty() || doorways.isEmpty()) {
                return floors;
            }
            final Box floor = rte$slabFromDoorways(doorways);
            if (floor == null) {
                return floors;
            }
            final List<class_238> replacement = new ArrayList<>();
            replacement.add(floor.data);
            // The single box is wrapped in the immutable list type that the constructor parameter
            // requires.
            final ObjectImmutableList<class_238> synthesised = new ObjectImmutableList<>(replacement);
            if (++rte$logged <= 10) {
                RTE.LOGGER.info("[LegacyFloor] floor slab x[{}, {}] y[{}, {}] z[{}, {}] from {} doorways", rte$round(floor.getMinXMapped()), rte$round(floor.getMaxXMapped()), rte$round(floor.getMinYMapped()), rte$round(floor.getMaxYMapped()), rte$round(floor.getMinZMapped()), rte$round(floor.getMaxZMapped()), doorways.size());
            }
            return synthesised;
        } catch (Throwable t) {
            RTE.LOGGER.warn("[LegacyFloor] synthesis failed", t);
            return floors;
        }
    }

    private static double rte$round(double value) {
        // The value is rounded to two decimals for the log: 1.23456 becomes 123.456, rounds to
        // 123, and gives 1.23.
        return Math.round(value * 100) / 100.0;
    }

    private static Box rte$slabFromDoorways(ObjectImmutableList<class_238> doorways) {
        // The extents start inverted so that the first doorway sets them.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        final double[] bottoms = new double[doorways.size()];
        int index = 0;
        for (final class_238 doorwayData : doorways) {
            final Box doorway = new Box(doorwayData);
            minX = Math.min(minX, doorway.getMinXMapped());
            maxX = Math.max(maxX, doorway.getMaxXMapped());
            bottoms[index++] = doorway.getMinYMapped();
            minZ = Math.min(minZ, doorway.getMinZMapped());
            maxZ = Math.max(maxZ, doorway.getMaxZMapped());
        }
        // For an empty list, index stays 0 and the extents stay inverted, so no slab is made.
        if (minX > maxX || minZ > maxZ || index == 0) {
            return null;
        }
        // Sorting ascending puts any low outliers at the front.
        Arrays.sort(bottoms, 0, index);
        // A few doorway bottoms below the plausible floor height are skipped so they don't drag the slab down.
        int lowOutliers = 0;
        while (lowOutliers < index && bottoms[lowOutliers] < MIN_PLAUSIBLE_FLOOR) {
            lowOutliers++;
        }
        // With 20 doorways and two bottoms below 0.5, 2 <= 20 * 0.1, so the third-lowest bottom is
        // used. With three low bottoms, or when every bottom is low, the lowest bottom is used.
        final boolean dropOutliers = lowOutliers < index && lowOutliers <= index * MAX_OUTLIER_FRACTION;
        final double floorY = bottoms[dropOutliers ? lowOutliers : 0];
        // The slab spans the doorways' X range and extends END_MARGIN beyond the outermost doorways along Z.
        return new Box(minX, floorY - FLOOR_THICKNESS, minZ - END_MARGIN, maxX, floorY, maxZ + END_MARGIN);
    }
}
