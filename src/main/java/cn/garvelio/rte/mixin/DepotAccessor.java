/*
 * Mixin interface that exposes Depot's `routes`, `path`, `sidingPathFinders` and
 * `generatingSidingIds` fields, plus its `updateGenerationStatus` method. Callers cast a `Depot`
 * to this interface to read or modify those collections directly.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Route;
import org.mtr.core.path.SidingPathFinder;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongAVLTreeSet;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the depot fields and the generation-status update needed by RTE.
 */
@Mixin(value = Depot.class, remap = false)
public interface DepotAccessor {
    @Accessor("routes")
    ObjectArrayList<Route> rte$getRoutes();

    @Accessor("path")
    ObjectArrayList<PathData> rte$getPath();

    @Accessor("sidingPathFinders")
    ObjectArrayList<SidingPathFinder> rte$getSidingPathFinders();

    @Accessor("generatingSidingIds")
    LongAVLTreeSet rte$getGeneratingSidingIds();

    /**
     * Calls Depot's `updateGenerationStatus` with the caller's status, two long values and a
     * translation id, passed through unchanged.
     */
    @Invoker("updateGenerationStatus")
    void rte$invokeUpdateGenerationStatus(Depot.GeneratedStatus status, long deleteDistance,
            long totalLength, String generationTypeTranslationId);
}
