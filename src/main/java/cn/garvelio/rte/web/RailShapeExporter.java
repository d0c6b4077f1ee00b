/*
 * Turns each simulator rail into a map shape: points are sampled along the rail, simplified at
 * every level of detail and given an X/Z bounding box, and the result is cached per dimension and
 * rail object. export walks the rails on each call and skips duplicates with the same endpoints.
 * It reuses a cached shape while the rail's length and midpoint are unchanged, and prunes cache
 * entries for rails no longer present. It also fills shapesByRail, which savedRails then uses to
 * give each saved rail a polyline found by its two stored positions.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mixin.RailAccessor;
import cn.garvelio.rte.mixin.SavedRailBaseAccessor;
import cn.garvelio.rte.util.RailRebuildHelper;
import cn.garvelio.rte.web.core.MapSnapshot;
import cn.garvelio.rte.web.core.PolylineSimplifier;
import cn.garvelio.rte.web.core.RailDeduplicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_243;

import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.SavedRailBase;
import org.mtr.core.simulation.Simulator;

/**
 * Exports and caches rail polylines.
 */
public final class RailShapeExporter {
    /**
     * Smallest distance between samples; together with MAX_SAMPLES it bounds how many points one
     * rail yields.
     */
    private static final double MIN_STEP = 0.25;
    private static final int MAX_SAMPLES = 2048;
    private static final double[] EMPTY = new double[0];

    /**
     * Per-dimension caches keyed by rail object identity rather than equals, accessed only inside
     * the synchronized methods.
     */
    private static final Map<String, Map<Rail, CachedRail>> CACHES = new HashMap<>();

    private RailShapeExporter() {
    }

    public static synchronized void clear() {
        CACHES.clear();
    }

    public static synchronized List<MapSnapshot.RailShape> export(String dimension, Simulator simulator,
                                                                  Map<Rail, MapSnapshot.RailShape> shapesByRail) {
        Map<Rail, CachedRail> cache = CACHES.computeIfAbsent(dimension, ignored -> new IdentityHashMap<>());
        List<MapSnapshot.RailShape> shapes = new ArrayList<>();
        Set<String> seenRails = new HashSet<>();
        Set<Rail> liveRails = Collections.newSetFromMap(new IdentityHashMap<>());
        int skipped = 0;

        for (Rail rail : simulator.rails) {
            if (rail == null) continue;
            RailAccessor railAccessor = (RailAccessor) rail;
            Position position1 = railAccessor.rte$getPosition1();
            Position position2 = railAccessor.rte$getPosition2();
            if (position1 == null || position2 == null) continue;
            // A rail whose endpoint key was already seen in this pass is skipped, so only the
            // first of a set of duplicates is exported or kept in the cache.
            if (!seenRails.add(RailDeduplicator.key(position1.getX(), position1.getY(), position1.getZ(),
                    position2.getX(), position2.getY(), position2.getZ()))) continue;

            liveRails.add(rail);

            CachedRail cached = cached(cache, rail);
            if (cached == null) {
                skipped++;
                continue;
            }
            shapesByRail.put(rail, cached.shape());
            shapes.add(cached.shape());
        }

        // Drops cache entries for rails not reached in this pass, such as removed rails or skipped
        // duplicates.
        cache.keySet().retainAll(liveRails);
        if (skipped > 0) {
            RTE.LOGGER.debug("[WebMap] skipped {} rails without usable geometry", skipped);
        }
        return List.copyOf(shapes);
    }

    /**
     * Builds shapes for saved rails together with their dwell time and area.
     */
    public static List<MapSnapshot.SavedRailShape> savedRails(Simulator simulator,
                                                              Collection<? extends SavedRailBase<?, ?>> items,
                                                              Map<Rail, MapSnapshot.RailShape> shapesByRail) {
        var result = new ArrayList<MapSnapshot.SavedRailShape>(items.size());
        for (SavedRailBase<?, ?> item : items) {
            if (item == null) continue;
            SavedRailBaseAccessor accessor = (SavedRailBaseAccessor) item;
            MapSnapshot.RailShape shape = shapeBetween(simulator, shapesByRail, accessor.rte$getSavedPosition1(),
                    accessor.rte$getSavedPosition2());
            // A saved rail with no matching shape gets an empty polyline; otherwise level 0 of the
            // shape is used.
            double[] polyline = shape == null ? EMPTY : shape.lods()[0];
            // Only platforms carry a dwell time; other saved rails report 0.
            long dwell = item instanceof Platform platform ? platform.getDwellTime() : 0L;
            String areaId = item.area == null ? "" : item.area.getHexId();
            result.add(new MapSnapshot.SavedRailShape(item.getHexId(), item.getName(), areaId, dwell, polyline));
        }
        return List.copyOf(result);
    }

    /**
     * Looks up the rail from position1 to position2 first, then the reverse direction, returning a
     * shape only if export produced one for that rail.
     */
    private static MapSnapshot.RailShape shapeBetween(Simulator simulator,
                                                      Map<Rail, MapSnapshot.RailShape> shapesByRail,
                                                      Position position1, Position position2) {
        if (position1 == null || position2 == null) return null;
        var forward = simulator.positionsToRail.get(position1);
        Rail rail = forward == null ? null : forward.get(position2);
        if (rail != null && shapesByRail.containsKey(rail)) {
            return shapesByRail.get(rail);
        }
        var backward = simulator.positionsToRail.get(position2);
        rail = backward == null ? null : backward.get(position1);
        return rail == null ? null : shapesByRail.get(rail);
    }

    private static CachedRail cached(Map<Rail, CachedRail> cache, Rail rail) {
        RailExtraSupplier extra = (RailExtraSupplier) rail;
        double length = extra.getLength();
        // Length and midpoint together act as a change signature; for a zero, negative or
        // non-finite length the midpoint is null.
        class_243 middle = Double.isFinite(length) && length > 0 ? extra.getPosition(length / 2) : null;
        CachedRail cached = cache.get(rail);
        // The cached shape is reused only when both length and midpoint match exactly; any edit
        // that changes either rebuilds it.
        if (cached != null && cached.length() == length && Objects.equals(cached.middle(), middle)) {
            return cached;
        }
        double[] polyline = sample(extra, length);
        // Fewer than six numbers means fewer than two points, which cannot form a line, so the
        // rail leaves the cache and counts as skipped.
        if (polyline.length < 6) {
            cache.remove(rail);
            return null;
        }
        double[][] lods = new double[MapSnapshot.LOD_COUNT][];
        for (int i = 0; i < lods.length; i++) {
            lods[i] = PolylineSimplifier.simplify(polyline, PolylineSimplifier.LOD_TOLERANCES[i]);
        }

        double minX = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        // Bounds come from level 0, stepping by three numbers per point and reading only the first
        // and third as x and z.
        for (int i = 0; i < lods[0].length; i += 3) {
            minX = Math.min(minX, lods[0][i]);
            maxX = Math.max(maxX, lods[0][i]);
            minZ = Math.min(minZ, lods[0][i + 2]);
            maxZ = Math.max(maxZ, lods[0][i + 2]);
        }
        RailAccessor accessor = (RailAccessor) rail;
        // A rail counts as one-way when either direction's speed limit is zero or below.
        boolean oneWay = accessor.rte$getSpeedLimit1() <= 0 || accessor.rte$getSpeedLimit2() <= 0;
        MapSnapshot.RailShape shape = new MapSnapshot.RailShape(rail.getHexId(),
                RailRebuildHelper.getStoredOrInferredRailTypeName(rail),
                RailRebuildHelper.getStoredOrCurrentSpeedLimitKph(rail), oneWay, extra.getExtraTransportMode().toString(),
                minX, minZ, maxX, maxZ, lods);
        CachedRail created = new CachedRail(length, middle, shape);
        cache.put(rail, created);
        return created;
    }

    private static double[] sample(RailExtraSupplier rail, double length) {
        if (!Double.isFinite(length) || length <= 0) return EMPTY;

        // The step is at least MIN_STEP and grows so a long rail stays within MAX_SAMPLES
        // segments: length 100 gives step 0.25 and 400 segments, while length 1024 gives step 0.5
        // and 2048 segments.
        double step = Math.max(MIN_STEP, length / MAX_SAMPLES);
        int segments = Math.max(1, (int) Math.ceil(length / step));
        double[] polyline = new double[(segments + 1) * 3];
        int index = 0;
        for (int i = 0; i <= segments; i++) {
            // The last sample is clamped to the rail's end because ceil can push segments times
            // step past the length: length 1.1 gives 5 segments, and 5 times 0.25 is 1.25.
            class_243 position = rail.getPosition(Math.min(length, i * step));
            // Null or non-finite points are dropped, and the array is trimmed to the numbers
            // actually written.
            if (position == null || !Double.isFinite(position.field_1352)
                    || !Double.isFinite(position.field_1351) || !Double.isFinite(position.field_1350)) {
                continue;
            }
            polyline[index++] = position.field_1352;
            polyline[index++] = position.field_1351;
            polyline[index++] = position.field_1350;
        }
        return Arrays.copyOf(polyline, index);
    }

    /**
     * Length and midpoint captured when the shape was built, compared on the next export to decide
     * reuse.
     */
    private record CachedRail(double length, class_243 middle, MapSnapshot.RailShape shape) {
    }
}
