/*
 * Adds an ordered path-data list to each RouteSchema through IRoute and derives the route's
 * platform list from it. setPathData rebuilds routePlatformData from a given path. updateData
 * loads the list from either of two keys and then runs it through setPathData. serializeData
 * writes the same list under both keys.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.IRoute;

import java.util.ArrayList;
import java.util.List;

import org.mtr.core.data.PathData;
import org.mtr.core.data.RoutePlatformData;
import org.mtr.core.generated.data.RouteSchema;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RouteSchema.class, remap = false)
public abstract class RouteMixin implements IRoute {

    /**
     * Holds the path in order. getPathData hands out a copy, so callers change it only through
     * setPathData.
     */
    @Unique
    private final List<PathData> rte$pathData = new ArrayList<>();

    @Shadow
    @Final
    protected ObjectArrayList<RoutePlatformData> routePlatformData;

    @Override
    public List<PathData> getPathData() {
        return new ArrayList<>(rte$pathData);
    }

    @Override
    public void setPathData(List<PathData> pathData) {
        // Both lists are cleared first, so a null argument leaves the route with no path and no
        // platforms.
        rte$pathData.clear();
        routePlatformData.clear();
        if (pathData == null) {
            return;
        }

        PathData previous = null;
        for (final PathData pathDatum : pathData) {
            if (pathDatum == null) {
                continue;
            }

            rte$pathData.add(pathDatum);
            // A platform is added for each nonzero rail base id unless the previous non-null entry
            // is its opposite rail. For a path A followed by its reverse B, only A's id is added.
            // previous also advances past entries whose id is 0.
            if (pathDatum.getSavedRailBaseId() != 0 && (previous == null || !previous.isOppositeRail(pathDatum))) {
                routePlatformData.add(new RoutePlatformData(pathDatum.getSavedRailBaseId()));
            }
            previous = pathDatum;
        }
    }

    @Inject(method = "updateData", at = @At("TAIL"))
    private void rte$updateData(ReaderBase readerBase, CallbackInfo info) {
        readerBase.iterateReaderArray("ante_path", rte$pathData::clear, child -> rte$pathData.add(new PathData(child)));
        // rte_path_data is read after ante_path, each with the clear callback, so the newer key is
        // applied last.
        readerBase.iterateReaderArray("rte_path_data", rte$pathData::clear, child -> rte$pathData.add(new PathData(child)));
        if (!rte$pathData.isEmpty()) {
            // A copy is passed because setPathData clears rte$pathData before iterating its
            // argument. Passing the field itself would leave it empty.
            setPathData(new ArrayList<>(rte$pathData));
        }
    }

    @Inject(method = "serializeData", at = @At("TAIL"))
    private void rte$serializeData(WriterBase writerBase, CallbackInfo info) {
        // An empty path writes neither key.
        if (rte$pathData.isEmpty()) {
            return;
        }

        final WriterBase.Array pathArray = writerBase.writeArray("rte_path_data");
        final WriterBase.Array legacyArray = writerBase.writeArray("ante_path");
        // Each entry is written once into each array, so readers of either key see the same path.
        for (final PathData pathDatum : rte$pathData) {
            pathDatum.serializeData(pathArray.writeChild());
            pathDatum.serializeData(legacyArray.writeChild());
        }
    }
}
