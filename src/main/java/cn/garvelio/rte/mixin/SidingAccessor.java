/*
 * Mixin accessor exposing Siding's vehicle id map, its default path data, and its three path
 * lists: main route, siding to main route, and main route to siding. Each getter returns the
 * field's own object, so changes made through it act on the siding itself.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = Siding.class, remap = false)
public interface SidingAccessor {

    @Accessor("vehicleIdMap")
    Long2ObjectOpenHashMap<Vehicle> rte$getVehicleIdMap();

    @Accessor("defaultPathData")
    PathData rte$getDefaultPathData();

    @Accessor("pathMainRoute")
    ObjectArrayList<PathData> rte$getPathMainRoute();

    @Accessor("pathSidingToMainRoute")
    ObjectArrayList<PathData> rte$getPathSidingToMainRoute();

    @Accessor("pathMainRouteToSiding")
    ObjectArrayList<PathData> rte$getPathMainRouteToSiding();
}
