/*
 * Callers drive a per-thread sequence for each car: begin stores a thread-local frame with the
 * inverted base pose, add appends lamps for each model cluster drawn, and end publishes the list.
 * lampsFor then reads the published list. Cluster results are cached in BLOBS and published lists
 * in LATEST, each behind its own monitor. REPORTED shares LATEST's monitor. Only vertices of
 * meshes whose shader name equals LIGHT_SHADER are considered. reset clears both caches and the
 * log record.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.RawMesh;
import cn.garvelio.rte.gfxext.model.RawModel;
import cn.garvelio.rte.gfxext.model.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.joml.Vector3f;

/**
 * Finds beacon-beam meshes in scripted vehicle models and clusters their untransformed vertices into compact lamp
 * boxes. Per car, the cluster centres are transformed into the car's local space and kept as the latest lamp list.
 */
public final class ScriptedLamps {
    private static final String LIGHT_SHADER = "rendertype_beacon_beam";
    /**
     * Grid cell edge in model units; also the smallest lamp size reported.
     */
    private static final float CELL = 0.15F;
    /**
     * Components whose largest bounding-box side exceeds this are dropped as too large to be a
     * lamp.
     */
    private static final float MAX_EXTENT = 0.9F;
    /**
     * Components with fewer vertices than this are dropped.
     */
    private static final int MIN_POINTS = 3;
    /**
     * Vertical offset added to every detected lamp centre.
     */
    private static final float SCRIPT_TO_LAMP_Y = 1;

    /**
     * Keyed weakly by cluster, so the clustering runs once per cluster while it is alive.
     */
    private static final Map<ModelCluster, List<float[]>> BLOBS = new WeakHashMap<>();
    /**
     * Each value is an immutable copy set by end, replaced for the same car each frame.
     */
    private static final Map<Long, List<float[]>> LATEST = new HashMap<>();
    /**
     * Keys whose lamps have been logged once; guarded by LATEST's monitor.
     */
    private static final Set<Long> REPORTED = new HashSet<>();
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();

    /**
     * Each lamp is {x, y, z, size} in car-local space.
     */
    private record Frame(long key, org.joml.Matrix4f inverseBase, List<float[]> lamps) {
    }

    private ScriptedLamps() {
    }

    public static void reset() {
        synchronized (BLOBS) {
            BLOBS.clear();
        }
        synchronized (LATEST) {
            LATEST.clear();
            REPORTED.clear();
        }
    }

    /**
     * Any exception clears the thread's frame, so following add calls do nothing and end publishes
     * nothing.
     */
    public static void begin(long vehicleId, int car, Matrix4f basePose) {
        try {
            CURRENT.set(new Frame(key(vehicleId, car), new org.joml.Matrix4f(basePose.asMoj()).invert(), new ArrayList<>()));
        } catch (Exception ignored) {
            CURRENT.remove();
        }
    }

    public static void add(ModelCluster cluster, Matrix4f finalPose) {
        Frame frame = CURRENT.get();
        if (frame == null || cluster == null || finalPose == null) {
            return;
        }
        List<float[]> blobs = blobsOf(cluster);
        if (blobs.isEmpty()) {
            return;
        }
        // inverse(base) × final maps model coordinates into the base-pose space. If final equals
        // base, this is the identity and centres keep their model coordinates.
        org.joml.Matrix4f carLocal = new org.joml.Matrix4f(frame.inverseBase).mul(finalPose.asMoj());
        for (float[] blob : blobs) {
            Vector3f centre = carLocal.transformPosition(new Vector3f(blob[0], blob[1], blob[2]));
            // Only the centre is transformed; the size in blob[3] is copied as is, ignoring any
            // scale in the pose.
            frame.lamps.add(new float[]{
                    centre.x, centre.y + SCRIPT_TO_LAMP_Y, centre.z, blob[3]
            });
        }
    }

    public static void end() {
        Frame frame = CURRENT.get();
        // Cleared first so the next begin on this thread starts from scratch.
        CURRENT.remove();
        if (frame == null) {
            return;
        }
        synchronized (LATEST) {
            // Publishes even an empty list, which replaces the car's previous lamps.
            LATEST.put(frame.key, List.copyOf(frame.lamps));
            // Set.add returns false for a key already seen, so each car is logged at most once
            // until reset.
            if (!frame.lamps.isEmpty() && REPORTED.add(frame.key)) {
                StringBuilder summary = new StringBuilder();
                for (float[] lamp : frame.lamps) {
                    summary.append(String.format(Locale.ROOT, " (%.2f,%.2f,%.2f)", lamp[0], lamp[1], lamp[2]));
                }
                RTE.LOGGER.debug("[VehicleLights] scripted car {} lamps:{}", frame.key, summary.length() == 0 ? " none" : summary);
            }
        }
    }

    /**
     * Returns null when no end has published a list for that car.
     */
    static List<float[]> lampsFor(long vehicleId, int car) {
        synchronized (LATEST) {
            return LATEST.get(key(vehicleId, car));
        }
    }

    private static long key(long vehicleId, int car) {
        // Example: vehicle 3, car 2 gives 3 × 1024 + 2 = 3074; keys stay distinct for car numbers
        // 0 to 1023.
        return vehicleId * 1024L + car;
    }

    /**
     * Clustering runs outside the lock; the result is then stored.
     */
    private static List<float[]> blobsOf(ModelCluster cluster) {
        synchronized (BLOBS) {
            List<float[]> cached = BLOBS.get(cluster);
            if (cached != null) {
                return cached;
            }
        }
        List<float[]> points = new ArrayList<>();
        // Both opaque and translucent parts contribute points to the same clustering.
        collect(cluster.opaqueParts, points);
        collect(cluster.translucentParts, points);
        List<float[]> blobs = cluster(points);
        synchronized (BLOBS) {
            BLOBS.put(cluster, blobs);
        }
        return blobs;
    }

    private static void collect(RawModel model, List<float[]> points) {
        if (model == null || model.meshList == null) {
            return;
        }
        for (RawMesh mesh : model.meshList.values()) {
            if (mesh == null || mesh.materialProp == null || !LIGHT_SHADER.equals(mesh.materialProp.shaderName)) {
                continue;
            }
            for (Vertex vertex : mesh.vertices) {
                points.add(new float[]{vertex.position.x(), vertex.position.y(), vertex.position.z()});
            }
        }
    }

    /**
     * Buckets points into grid cells, then takes connected components of occupied cells over all
     * 26 neighbours, tracking each component's bounding box. Components that pass the size and
     * count limits become {centreX, centreY, centreZ, size}.
     */
    private static List<float[]> cluster(List<float[]> points) {
        Map<Long, List<float[]>> cells = new HashMap<>();
        for (float[] point : points) {
            // Floors toward negative infinity, so -0.1 falls in cell -1 and 0.1 in cell 0.
            cells.computeIfAbsent(cellKey(cellOf(point[0]), cellOf(point[1]), cellOf(point[2])), ignored -> new ArrayList<>()).add(point);
        }
        Set<Long> visited = new HashSet<>();
        List<float[]> blobs = new ArrayList<>();
        for (Long start : cells.keySet()) {
            // A false result means the cell already belongs to an earlier component.
            if (!visited.add(start)) {
                continue;
            }
            List<Long> queue = new ArrayList<>();
            queue.add(start);
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            // The list grows while it is walked, so the index loop acts as a breadth-first queue.
            for (int i = 0; i < queue.size(); i++) {
                long cell = queue.get(i);
                for (float[] point : cells.get(cell)) {
                    for (int axis = 0; axis < 3; axis++) {
                        min[axis] = Math.min(min[axis], point[axis]);
                        max[axis] = Math.max(max[axis], point[axis]);
                    }
                }
                // Unpacking sign-extends each 21-bit field, so neighbours across zero get the
                // right keys.
                int cx = unpack(cell, 42), cy = unpack(cell, 21), cz = unpack(cell, 0);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            long next = cellKey(cx + dx, cy + dy, cz + dz);
                            if (cells.containsKey(next) && visited.add(next)) {
                                queue.add(next);
                            }
                        }
                    }
                }
            }
            int count = 0;
            for (Long cell : queue) {
                count += cells.get(cell).size();
            }
            float extent = Math.max(max[0] - min[0], Math.max(max[1] - min[1], max[2] - min[2]));
            if (extent <= MAX_EXTENT && count >= MIN_POINTS) {
                blobs.add(new float[]{
                        (min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2, Math.max(CELL, extent)
                });
            }
        }
        // Immutable, since the same list is shared through the cache.
        return List.copyOf(blobs);
    }

    private static int cellOf(float value) {
        return (int) Math.floor(value / CELL);
    }

    private static long cellKey(int x, int y, int z) {
        // Each coordinate keeps its low 21 bits in two's complement, so values from −1,048,576 to
        // 1,048,575 map to distinct keys.
        return ((long) (x & 0x1FFFFF) << 42) | ((long) (y & 0x1FFFFF) << 21) | (z & 0x1FFFFF);
    }

    private static int unpack(long key, int shift) {
        int raw = (int) (key >>> shift & 0x1FFFFF);
        // A raw value at or above 2^20 is negative; for example, x = −1 packs to 2,097,151, which
        // unpacks to 2,097,151 − 2,097,152 = −1.
        return raw >= 1 << 20 ? raw - (1 << 21) : raw;
    }
}
