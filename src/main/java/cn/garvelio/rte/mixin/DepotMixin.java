/*
 * Replaces the depot's path generation whenever siding path finders are pending and at least one
 * of its routes carries stored path data. In that case, the depot path is built by chaining the
 * routes in order. Each route contributes its manual path if that path still visits the route's
 * platforms, or otherwise segments from a siding path finder. A linking segment is added wherever
 * one route ends at a different platform than the next route starts. On success the path cache is
 * written and every saved siding starts generating its route. On failure the path and the finders
 * are cleared and PATH_NOT_FOUND is reported.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.IRoute;

import java.util.ArrayList;
import java.util.List;

import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Route;
import org.mtr.core.data.RoutePlatformData;
import org.mtr.core.data.Station;
import org.mtr.core.path.SidingPathFinder;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Depot.class, remap = false)
public abstract class DepotMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void rte$tick(CallbackInfo ci) {
        final DepotAccessor depotAccessor = (DepotAccessor) this;
        // Returning without cancelling lets MTR's own tick run unchanged.
        if (!rte$shouldUseCustomRoutePath()) {
            return;
        }

        // Clearing first means that, on success, the path and the list of generating sidings hold
        // only this run's results.
        depotAccessor.rte$getPath().clear();
        depotAccessor.rte$getGeneratingSidingIds().clear();

        final ObjectArrayList<Platform> overallPlatforms = new ObjectArrayList<>();
        final ObjectArrayList<PathData> generatedPath = rte$buildCustomPath(overallPlatforms);
        // A null result covers two cases: a failed segment, whose status was already reported, and
        // a chained path with fewer than two entries. Clearing the finders makes
        // rte$shouldUseCustomRoutePath return false until they are filled again.
        if (generatedPath == null) {
            depotAccessor.rte$getPath().clear();
            depotAccessor.rte$getSidingPathFinders().clear();
            ci.cancel();
            return;
        }

        depotAccessor.rte$getPath().addAll(generatedPath);
        // The pending finders are dropped on success too, so the replaced tick runs once per
        // generation request.
        depotAccessor.rte$getSidingPathFinders().clear();
        ((DepotSchemaAccessor) this).rte$setLastGeneratedFailedSidingCount(0L);
        // The cache is written from the finished path before the sidings are told to generate
        // routes.
        PathData.writePathCache(depotAccessor.rte$getPath(), ((NameColorDataBaseSchemaAccessor) this).rte$getData(), ((Depot) (Object) this).getTransportMode());
        rte$startSidingGeneration(overallPlatforms);

        ci.cancel();
    }

    /**
     * True only while finders are pending and some non-null route has non-empty path data;
     * otherwise the original tick handles generation.
     */
    private boolean rte$shouldUseCustomRoutePath() {
        final DepotAccessor depotAccessor = (DepotAccessor) this;
        if (depotAccessor.rte$getSidingPathFinders().isEmpty()) {
            return false;
        }

        for (final Route route : depotAccessor.rte$getRoutes()) {
            if (route != null && !((IRoute) route).getPathData().isEmpty()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Stop indices run on across routes. Take routes [P1,P2,P3] and [P4,P5]: the first route uses
     * indices 0 and 1 and the offset becomes 2. The link P3 to P4 uses index 2 and the offset
     * becomes 3. P4 to P5 uses index 3. overallPlatforms then collects P1 to P5 for siding
     * generation.
     */
    private ObjectArrayList<PathData> rte$buildCustomPath(ObjectArrayList<Platform> overallPlatforms) {
        final ObjectArrayList<PathData> generatedPath = new ObjectArrayList<>();
        Platform previousTerminalPlatform = null;
        int stopIndexOffset = 0;

        for (final Route route : ((DepotAccessor) this).rte$getRoutes()) {
            if (route == null) {
                continue;
            }

            final List<Platform> routePlatforms = rte$getSequentialPlatforms(route);
            if (routePlatforms.isEmpty()) {
                continue;
            }

            for (final Platform routePlatform : routePlatforms) {
                // A route starting where the previous one ended does not add its first platform
                // twice.
                if (overallPlatforms.isEmpty() || overallPlatforms.get(overallPlatforms.size() - 1).getId() != routePlatform.getId()) {
                    overallPlatforms.add(routePlatform);
                }
            }

            final Platform routeFirstPlatform = routePlatforms.get(0);
            // A linking segment is needed only when the next route starts at a different platform.
            if (previousTerminalPlatform != null && previousTerminalPlatform.getId() != routeFirstPlatform.getId()) {
                final ObjectArrayList<PathData> boundaryPath = rte$generateAutoPath(previousTerminalPlatform, routeFirstPlatform, stopIndexOffset);
                if (boundaryPath == null) {
                    rte$failPathGeneration(previousTerminalPlatform, routeFirstPlatform);
                    return null;
                }
                rte$appendPathChunk(generatedPath, boundaryPath);
                stopIndexOffset++;
            }

            final ObjectArrayList<PathData> routePath = rte$getRoutePath(route, routePlatforms, stopIndexOffset);
            // A null result here only comes from auto generation, which has already reported the
            // failed pair.
            if (routePath == null) {
                return null;
            }

            rte$appendPathChunk(generatedPath, routePath);
            stopIndexOffset += routePlatforms.size() - 1;
            previousTerminalPlatform = routePlatforms.get(routePlatforms.size() - 1);
        }

        // Fewer than two entries, for example when no route had platforms, counts as no usable
        // path.
        return generatedPath.size() >= 2 ? generatedPath : null;
    }

    private ObjectArrayList<PathData> rte$getRoutePath(Route route, List<Platform> routePlatforms, int stopIndexOffset) {
        final List<PathData> manualPath = ((IRoute) route).getPathData();
        if (!manualPath.isEmpty() && rte$manualPathMatchesPlatforms(manualPath, routePlatforms)) {
            return rte$normalizeManualPath(manualPath, stopIndexOffset);
        }

        if (!manualPath.isEmpty()) {
            RTE.LOGGER.warn("RTE route path data no longer matches route platforms, falling back to MTR4 auto path generation for depot {} route {}", ((Depot) (Object) this).getId(), route.getId());
        }
        return rte$generateAutoPath(routePlatforms, stopIndexOffset);
    }

    /**
     * Drops null platforms and immediate repeats, so platforms A, A, B, A become A, B, A.
     */
    private List<Platform> rte$getSequentialPlatforms(Route route) {
        final List<Platform> routePlatforms = new ArrayList<>();
        long lastPlatformId = 0;
        for (final RoutePlatformData routePlatformData : route.getRoutePlatforms()) {
            final Platform platform = routePlatformData.getPlatform();
            if (platform != null && platform.getId() != lastPlatformId) {
                routePlatforms.add(platform);
                lastPlatformId = platform.getId();
            }
        }
        return routePlatforms;
    }

    /**
     * The manual path is used only if its stop sequence equals the route's platform sequence in
     * both length and order.
     */
    private boolean rte$manualPathMatchesPlatforms(List<PathData> manualPath, List<Platform> routePlatforms) {
        final List<Long> manualPlatformIds = rte$getManualPlatformIds(manualPath);
        if (manualPlatformIds.size() != routePlatforms.size()) {
            return false;
        }

        for (int i = 0; i < routePlatforms.size(); i++) {
            if (manualPlatformIds.get(i) != routePlatforms.get(i).getId()) {
                return false;
            }
        }

        return true;
    }

    private List<Long> rte$getManualPlatformIds(List<PathData> manualPath) {
        final List<Long> platformIds = new ArrayList<>();
        PathData previous = null;
        long lastPlatformId = 0;

        for (final PathData pathData : manualPath) {
            if (pathData == null) {
                continue;
            }

            final long platformId = pathData.getSavedRailBaseId();
            // An entry counts as a new stop when it has a non-zero saved rail base id, is not the
            // opposite rail of the previous entry, and differs from the last recorded id.
            // rte$normalizeManualPath uses the same test, so both methods agree on the stops.
            if (platformId != 0 && (previous == null || !previous.isOppositeRail(pathData)) && platformId != lastPlatformId) {
                platformIds.add(platformId);
                lastPlatformId = platformId;
            }

            previous = pathData;
        }

        return platformIds;
    }

    private ObjectArrayList<PathData> rte$normalizeManualPath(List<PathData> manualPath, int stopIndexOffset) {
        final ObjectArrayList<PathData> normalizedPath = new ObjectArrayList<>();
        PathData previous = null;
        long lastPlatformId = 0;
        int localStopIndex = 0;

        for (final PathData pathData : manualPath) {
            if (pathData == null) {
                continue;
            }

            final long platformId = pathData.getSavedRailBaseId();
            // Entries are numbered with the stop they lie on or after. With offset 2, the entries
            // platform 10, plain rail (id 0) and platform 20 get indices 2, 2 and 3.
            if (platformId != 0 && (previous == null || !previous.isOppositeRail(pathData)) && platformId != lastPlatformId) {
                if (lastPlatformId != 0) {
                    localStopIndex++;
                }
                lastPlatformId = platformId;
            }

            // Each entry is copied with a renumbered stop index, so the route's stored data is
            // left unchanged.
            normalizedPath.add(new PathData(pathData.getRail(), platformId, pathData.getDwellTime(), stopIndexOffset + localStopIndex, pathData.getOrderedPosition1(), pathData.getOrderedPosition2()));
            previous = pathData;
        }

        return normalizedPath;
    }

    private ObjectArrayList<PathData> rte$generateAutoPath(List<Platform> routePlatforms, int stopIndexOffset) {
        final ObjectArrayList<PathData> generatedPath = new ObjectArrayList<>();
        // A route with a single platform runs no iterations and yields an empty path.
        for (int i = 0; i < routePlatforms.size() - 1; i++) {
            final Platform startPlatform = routePlatforms.get(i);
            final Platform endPlatform = routePlatforms.get(i + 1);
            // Segment i uses stop index offset plus i, matching the numbering of the manual path.
            final ObjectArrayList<PathData> segmentPath = rte$generateAutoPath(startPlatform, endPlatform, stopIndexOffset + i);
            if (segmentPath == null) {
                rte$failPathGeneration(startPlatform, endPlatform);
                return null;
            }
            rte$appendPathChunk(generatedPath, segmentPath);
        }
        return generatedPath;
    }

    private ObjectArrayList<PathData> rte$generateAutoPath(Platform startPlatform, Platform endPlatform, int stopIndex) {
        final SidingPathFinder<Station, Platform, Station, Platform> sidingPathFinder = new SidingPathFinder<>(((NameColorDataBaseSchemaAccessor) this).rte$getData(), startPlatform, endPlatform, stopIndex);
        // The finder's tick is invoked once, with the depot's cruising altitude, and its result is
        // taken as the finished segment.
        final ObjectArrayList<PathData> segmentPath = ((SidingPathFinderInvoker) sidingPathFinder).rte$invokeTick(((Depot) (Object) this).getCruisingAltitude());
        // A missing result, or one with fewer than two entries, counts as no path between the two
        // platforms.
        return segmentPath != null && segmentPath.size() >= 2 ? segmentPath : null;
    }

    private void rte$appendPathChunk(ObjectArrayList<PathData> targetPath, ObjectArrayList<PathData> chunk) {
        if (chunk.isEmpty()) {
            return;
        }
        // When SidingPathFinder.overlappingPaths reports an overlap at the junction, the chunk's
        // first entry is removed so the shared point appears once; this mutates the chunk.
        if (SidingPathFinder.overlappingPaths(targetPath, chunk)) {
            chunk.remove(0);
        }
        targetPath.addAll(chunk);
    }

    private void rte$startSidingGeneration(List<Platform> overallPlatforms) {
        if (overallPlatforms.isEmpty()) {
            return;
        }

        final Platform firstPlatform = overallPlatforms.get(0);
        // A null last platform is passed when the depot repeats infinitely.
        final Platform lastPlatform = ((Depot) (Object) this).getRepeatInfinitely() ? null : overallPlatforms.get(overallPlatforms.size() - 1);
        final int platformCount = overallPlatforms.size();
        final long cruisingAltitude = ((Depot) (Object) this).getCruisingAltitude();
        final DepotAccessor depotAccessor = (DepotAccessor) this;
        ((AreaBaseAccessor) this).rte$getSavedRails().forEach(siding -> {
            siding.generateRoute(firstPlatform, lastPlatform, platformCount, cruisingAltitude);
            // The ids are recorded in the list cleared at the start of rte$tick.
            depotAccessor.rte$getGeneratingSidingIds().add(siding.getId());
        });
    }

    private void rte$failPathGeneration(Platform startPlatform, Platform endPlatform) {
        final DepotAccessor depotAccessor = (DepotAccessor) this;
        depotAccessor.rte$getPath().clear();
        depotAccessor.rte$getSidingPathFinders().clear();
        // The failing start and end platform ids are passed along with the PATH_NOT_FOUND status.
        depotAccessor.rte$invokeUpdateGenerationStatus(Depot.GeneratedStatus.PATH_NOT_FOUND, startPlatform.getId(), endPlatform.getId(), "Path not found for %s");
    }

}
