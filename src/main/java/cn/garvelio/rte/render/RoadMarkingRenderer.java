/*
 * Paints road markings for rails onto the terrain beneath them and draws them every frame.
 * render() resets all caches when the level object changes, then scan() collects rails near the
 * camera into one Mesh per rail id, and rebuildDirty() rebuilds a capped number of stale meshes. A
 * build samples each marking line along the rail, clips each segment to the block columns it
 * covers, lays it on each column's top surface and adds vertical faces where the ground drops.
 * SECTION_INDEX maps chunk columns to the meshes that read them, so onSectionDirty() can mark
 * those meshes for rebuilding.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.VertexCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelProperties;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.data.RoadMarkingLine;
import cn.garvelio.rte.mixin.LevelRendererAccessor;
import cn.garvelio.rte.render.rail.BakedRail;
import cn.garvelio.rte.render.rail.RailRenderDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_7923;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;

public final class RoadMarkingRenderer {

    /**
     * Every vertex uses UV (0.5, 0.5), so only the centre of this texture is sampled and the shape
     * and colour come from the geometry and the per-vertex ARGB.
     */
    private static final class_2960 TEXTURE = McCompat.id("rte", "textures/misc/road_marking.png");

    /**
     * Arc-length spacing between samples in strip(); for example, a 3-block interval gives ceil(3
     * / 0.5) = 6 steps and 7 samples.
     */
    private static final double SAMPLE_STEP = 0.5;
    /**
     * Distance ahead of and behind a sample used to estimate the rail direction by central
     * difference.
     */
    private static final double TANGENT_EPSILON = 0.05;
    /**
     * Top faces are raised by this amount and riser faces pushed outward by it, so the marking
     * sits just off the block faces.
     */
    private static final float LIFT = 0.012f;
    /**
     * How many blocks below the floor of the reference height findSurface() keeps searching.
     */
    private static final int SEARCH_DOWN = 4;

    /**
     * Cap on rebuild attempts per frame; a mesh that is still waiting out its retry delay does not
     * use up the budget.
     */
    private static final int REBUILDS_PER_FRAME = 12;
    /**
     * A scan is skipped while this interval has not passed, unless forced or the camera has moved
     * far enough.
     */
    private static final long SCAN_INTERVAL_MILLIS = 250;
    /**
     * Delay before an incomplete build, one that hit an unloaded chunk, is tried again.
     */
    private static final long RETRY_MILLIS = 1000;
    /**
     * Compared with the Manhattan distance on x and z since the last scan.
     */
    private static final double SCAN_MOVE_THRESHOLD = 8.0;
    /**
     * Returned by findSurface() for a loaded column with no surface in the search window; it must
     * be tested with isNaN, because NaN never equals itself.
     */
    private static final double NO_SURFACE = Double.NaN;
    /**
     * Returned by findSurface() when the column's chunk is not loaded; this marks the build as
     * incomplete.
     */
    private static final double UNLOADED = Double.NEGATIVE_INFINITY;
    /**
     * Tolerance for deciding whether a clipped point lies on a cell edge or a span has any width.
     */
    private static final double EDGE_EPSILON = 1.0E-6;
    /**
     * Smallest height difference, in blocks, that still gets a vertical riser face.
     */
    private static final double MIN_DROP = 0.02;

    /**
     * Per-vertex normal indices into NORMALS, stored as bytes to keep meshes small.
     */
    private static final byte NORMAL_UP = 0;
    private static final byte NORMAL_EAST = 1;
    private static final byte NORMAL_WEST = 2;
    private static final byte NORMAL_SOUTH = 3;
    private static final byte NORMAL_NORTH = 4;
    private static final float[][] NORMALS = {
            {0, 1, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}
    };

    /**
     * One mesh per rail hex id, kept only while scan() finds that rail in range with at least one
     * road-marking key.
     */
    private static final Map<String, Mesh> MESHES = new HashMap<>();
    /**
     * Chunk-column key from sectionKey() mapped to the ids of meshes whose last build read a block
     * column in it, including riser neighbours.
     */
    private static final Map<Long, Set<String>> SECTION_INDEX = new HashMap<>();
    /**
     * Per-block cache of isNodeBlock(), keyed by block identity.
     */
    private static final Map<class_2248, Boolean> NODE_BLOCKS = new IdentityHashMap<>();
    private static class_1937 lastLevel;
    private static long nextScanMillis;
    /**
     * NaN start values make the movement test false, so nothing can skip the first scan through a
     * stale position.
     */
    private static double lastScanX = Double.NaN;
    private static double lastScanZ = Double.NaN;
    private static boolean forceScan = true;

    private RoadMarkingRenderer() {
    }

    /**
     * Does not reset lastLevel; render() sets it right after calling this when the level changes.
     */
    public static void clear() {
        MESHES.clear();
        SECTION_INDEX.clear();
        NODE_BLOCKS.clear();
        // Makes the next scan() run regardless of its timer and the camera movement.
        forceScan = true;
    }

    public static boolean hasMarking(Rail rail) {
        return !styleKeys(rail).isEmpty();
    }

    /**
     * Collects road-marking keys from getModelKeys() in order and without duplicates; only when
     * that yields none does it fall back to the single getModelKey(). Rails that are not a
     * RailExtraSupplier give an empty list.
     */
    public static List<String> styleKeys(Rail rail) {
        List<String> result = new ArrayList<>();
        if (rail == null || !(rail instanceof RailExtraSupplier supplier)) return result;
        List<String> fromRte = supplier.getModelKeys();
        if (fromRte != null) {
            for (String key : fromRte) {
                if (RailModelRegistry.isRoadMarking(key) && !result.contains(key)) result.add(key);
            }
        }
        if (result.isEmpty()) {
            String single = supplier.getModelKey();
            if (RailModelRegistry.isRoadMarking(single)) result.add(single);
        }
        return result;
    }

    /**
     * Only sets the flag; the rebuild happens in rebuildDirty() within its budget, and a mesh
     * still waiting on retryAtMillis keeps waiting.
     */
    public static void onSectionDirty(int chunkX, int chunkZ) {
        Set<String> ids = SECTION_INDEX.get(sectionKey(chunkX, chunkZ));
        if (ids == null) return;
        for (String id : ids) {
            Mesh mesh = MESHES.get(id);
            if (mesh != null) mesh.dirty = true;
        }
    }

    public static void render(class_1937 level, class_4587 poseStack, class_4597 bufferSource, class_243 cameraPos) {
        if (level == null) return;
        if (level != lastLevel) {
            clear();
            lastLevel = level;
        }

        // Scanning before rebuilding lets a newly found rail be built in the same frame.
        scan(cameraPos);
        if (MESHES.isEmpty()) return;
        rebuildDirty(level);

        class_4604 frustum;
        try {
            // If the frustum cannot be read, it stays null and meshes are culled by distance only.
            frustum = ((LevelRendererAccessor) class_310.method_1551().field_1769).getCullingFrustum();
        } catch (Exception ignored) {
            frustum = null;
        }
        // The client option value plus one, counted in 16-block chunks; a value of 12 gives 208
        // blocks. scan() keeps meshes out to the same value plus three, 240 blocks, so meshes just
        // past drawing range are not rebuilt on return.
        double maxDistance = ((class_310.method_1551().field_1690.method_42503().method_41753() + 1) * 16);
        class_4588 buffer = bufferSource.method_23000(class_1921.method_23578(TEXTURE));
        class_4587.class_4665 matrixEntry = poseStack.method_23760();
        Matrix4f matrix = matrixEntry.method_23761();
        Matrix3f normalMatrix = matrixEntry.method_23762();

        for (Mesh mesh : MESHES.values()) {
            // Meshes not yet built, or built with no geometry, have no bounds and are skipped.
            if (mesh.vertexCount == 0 || mesh.bounds == null) continue;
            if (horizontalDistance(mesh.bounds, cameraPos) > maxDistance) continue;
            if (frustum != null && !frustum.method_23093(mesh.bounds)) continue;
            // Offsets are taken in double before casting, so the stored float positions stay small
            // relative to the block-aligned origin and keep their precision far from the world
            // origin.
            float rx = (float) (mesh.originX - cameraPos.field_1352);
            float ry = (float) (mesh.originY - cameraPos.field_1351);
            float rz = (float) (mesh.originZ - cameraPos.field_1350);
            // Vertices were written in groups of four, one group per quad, by emit() and riser().
            for (int i = 0; i < mesh.vertexCount; i++) {
                int c = mesh.colors[i];
                float[] normal = NORMALS[mesh.normals[i]];
                VertexCompat.of(buffer)
                        .vertex(matrix, rx + mesh.positions[i * 3], ry + mesh.positions[i * 3 + 1], rz + mesh.positions[i * 3 + 2])
                        .color((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (c >>> 24) & 0xFF)
                        .uv(0.5F, 0.5F)
                        .overlayCoords(class_4608.field_21444)
                        .uv2(mesh.lights[i])
                        .normal(normalMatrix, normal[0], normal[1], normal[2])
                        .endVertex();
            }
        }
    }

    /**
     * Per-axis gap between the camera and the box, zero when inside it, combined as the larger
     * gap; for a box spanning x 10 to 20, a camera at x 25 gives dx 5.
     */
    private static double horizontalDistance(class_238 bounds, class_243 camera) {
        double dx = Math.max(0.0, Math.max(bounds.field_1323 - camera.field_1352, camera.field_1352 - bounds.field_1320));
        double dz = Math.max(0.0, Math.max(bounds.field_1321 - camera.field_1350, camera.field_1350 - bounds.field_1324));
        return Math.max(dx, dz);
    }

    /**
     * The timer is advanced before the client data is checked, so a missing map or a failed pass
     * waits for the next interval unless the camera moves or a scan is forced.
     */
    private static void scan(class_243 cameraPos) {
        long now = System.currentTimeMillis();
        if (!forceScan && now < nextScanMillis
                && Math.abs(cameraPos.field_1352 - lastScanX) + Math.abs(cameraPos.field_1350 - lastScanZ) <= SCAN_MOVE_THRESHOLD) {
            return;
        }
        forceScan = false;
        nextScanMillis = now + SCAN_INTERVAL_MILLIS;
        lastScanX = cameraPos.field_1352;
        lastScanZ = cameraPos.field_1350;

        MinecraftClientData client = MinecraftClientData.getInstance();
        if (client == null || client.positionsToRail == null) return;
        // Rail nodes are tested by Manhattan distance on x and z against this range.
        int range = (class_310.method_1551().field_1690.method_42503().method_41753() + 3) * 16;
        // seen holds ids with markings and decides what survives the prune; keysSeen makes each
        // rail id be handled once per scan even if several node entries reach it.
        Set<String> seen = new HashSet<>();
        Set<String> keysSeen = new HashSet<>();
        try {
            for (Map.Entry<Position, Object2ObjectOpenHashMap<Position, Rail>> nodeEntry : client.positionsToRail.entrySet()) {
                Position nodePos = nodeEntry.getKey();
                if (Math.abs(cameraPos.field_1352 - nodePos.getX()) + Math.abs(cameraPos.field_1350 - nodePos.getZ()) > range) {
                    continue;
                }
                for (Map.Entry<Position, Rail> railEntry : nodeEntry.getValue().entrySet()) {
                    Rail rail = RailRenderDispatcher.resolveRenderCarrier(railEntry.getValue());
                    if (rail == null) continue;
                    String id = rail.getHexId();
                    if (!keysSeen.add(id)) continue;
                    List<String> keys = styleKeys(rail);
                    if (keys.isEmpty()) continue;
                    seen.add(id);
                    // A changed fingerprint or key list marks the mesh dirty; otherwise only the
                    // rail reference is refreshed, so the next build reads current data without
                    // being forced.
                    long fingerprint = BakedRail.computeFingerprint(rail);
                    Mesh mesh = MESHES.get(id);
                    if (mesh == null) {
                        MESHES.put(id, new Mesh(id, rail, keys, fingerprint));
                    } else if (mesh.fingerprint != fingerprint || !mesh.keys.equals(keys)) {
                        mesh.rail = rail;
                        mesh.keys = keys;
                        mesh.fingerprint = fingerprint;
                        mesh.dirty = true;
                    } else {
                        mesh.rail = rail;
                    }
                }
            }
        } catch (Exception ignored) {
            return;
        }
        // Drop meshes whose rails were not found in range this scan
        var iterator = MESHES.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            if (!seen.contains(entry.getKey())) {
                // Unindexing before removal keeps SECTION_INDEX from naming meshes that no longer
                // exist.
                unindex(entry.getValue());
                iterator.remove();
            }
        }
    }

    /**
     * Meshes are visited in HashMap order; those beyond the budget wait for a later frame and keep
     * drawing their previous geometry.
     */
    private static void rebuildDirty(class_1937 level) {
        long now = System.currentTimeMillis();
        int budget = REBUILDS_PER_FRAME;
        for (Mesh mesh : MESHES.values()) {
            if (budget <= 0) return;
            if (!mesh.dirty || now < mesh.retryAtMillis) continue;
            budget--;
            // The build can change which columns the mesh touches, so the old entries are removed
            // first and the new ones added after.
            unindex(mesh);
            boolean complete = build(mesh, level);
            // Incomplete builds are indexed too, so loading a missing column can mark the mesh
            // dirty through onSectionDirty().
            index(mesh);
            // An incomplete build stays dirty and is retried after RETRY_MILLIS; until then it
            // draws whatever was built.
            mesh.dirty = !complete;
            mesh.retryAtMillis = complete ? 0 : now + RETRY_MILLIS;
        }
    }

    private static void index(Mesh mesh) {
        for (long key : mesh.sections) {
            SECTION_INDEX.computeIfAbsent(key, ignored -> new HashSet<>()).add(mesh.id);
        }
    }

    private static void unindex(Mesh mesh) {
        for (long key : mesh.sections) {
            Set<String> ids = SECTION_INDEX.get(key);
            if (ids != null) {
                ids.remove(mesh.id);
                if (ids.isEmpty()) SECTION_INDEX.remove(key);
            }
        }
    }

    /**
     * Non-supplier rails, a length that throws, or a length that is not finite or at most 0.01 all
     * finish with an empty builder: zero vertices, null bounds, no sections, reported as complete
     * so they are not retried. Otherwise the result is false only if some surface lookup hit an
     * unloaded chunk.
     */
    private static boolean build(Mesh mesh, class_1937 level) {
        Builder builder = new Builder(level);
        if (!(mesh.rail instanceof RailExtraSupplier supplier)) {
            builder.finish(mesh);
            return true;
        }
        double length;
        try {
            length = supplier.getLength();
        } catch (Exception ignored) {
            builder.finish(mesh);
            return true;
        }
        if (!Double.isFinite(length) || length <= 0.01) {
            builder.finish(mesh);
            return true;
        }
        boolean reversed = supplier.getRenderReversed();
        for (String key : mesh.keys) {
            RailModelProperties properties = RailModelRegistry.getProperty(key);
            if (properties == null || properties.roadMarking == null) continue;
            for (RoadMarkingLine line : properties.roadMarking) {
                // Reversed rendering mirrors each line to the other side by negating its lateral
                // offset.
                double offset = reversed ? -line.offset() : line.offset();
                for (double[] interval : line.intervals(length)) {
                    strip(builder, supplier, length, interval[0], interval[1], offset, line.width(), line.argb());
                }
            }
        }
        builder.finish(mesh);
        return !builder.incomplete;
    }

    /**
     * With offset 1 and width 0.2, the strip spans 0.9 to 1.1 from the centre line. Consecutive
     * samples become quads ordered previous inner, previous outer, current outer, current inner, a
     * loop around the segment. The quad height is the mean centre height of both samples.
     */
    private static void strip(Builder builder, RailExtraSupplier supplier, double length, double start, double end, double offset, double width, int argb) {
        int steps = Math.max(1, (int) Math.ceil((end - start) / SAMPLE_STEP));
        double inner = offset - width / 2.0;
        double outer = offset + width / 2.0;
        double[] previous = null;
        for (int i = 0; i <= steps; i++) {
            double arcLength = start + (end - start) * i / steps;
            double[] current = sample(supplier, length, arcLength, inner, outer);
            if (current == null) {
                // A failed sample resets previous, so no quad bridges the gap.
                previous = null;
                continue;
            }
            if (previous != null) {
                double[][] quad = {
                        {previous[0], previous[1]}, {previous[2], previous[3]},
                        {current[2], current[3]}, {current[0], current[1]}
                };
                builder.project(quad, (previous[4] + current[4]) / 2.0, argb);
            }
            previous = current;
        }
    }

    /**
     * Arc length is clamped to [0, length], and the tangent probes are clamped as well, so at the
     * ends the direction is one-sided. The perpendicular is the unit horizontal direction turned
     * by a quarter turn, (-dz, dx); for direction (1, 0) at x 5, z 5, an inner distance of 0.9
     * gives the point (5, 5.9).
     */
    private static double[] sample(RailExtraSupplier supplier, double length, double arcLength, double inner, double outer) {
        double clamped = Math.max(0.0, Math.min(length, arcLength));
        class_243 position = supplier.getPosition(clamped);
        class_243 ahead = supplier.getPosition(Math.min(length, clamped + TANGENT_EPSILON));
        class_243 behind = supplier.getPosition(Math.max(0.0, clamped - TANGENT_EPSILON));
        if (position == null || ahead == null || behind == null) return null;
        double dx = ahead.field_1352 - behind.field_1352;
        double dz = ahead.field_1350 - behind.field_1350;
        double horizontal = Math.hypot(dx, dz);
        // A vertical or zero-length horizontal tangent has no usable perpendicular, so the sample
        // is dropped.
        if (horizontal < 1.0E-9) return null;
        dx /= horizontal;
        dz /= horizontal;
        double leftX = -dz;
        double leftZ = dx;
        // inner edge x/z, outer edge x/z, centre height
        return new double[]{
                position.field_1352 + leftX * inner, position.field_1350 + leftZ * inner,
                position.field_1352 + leftX * outer, position.field_1350 + leftZ * outer,
                position.field_1351
        };
    }

    private static long sectionKey(int chunkX, int chunkZ) {
        // x fills the high 32 bits and z the low 32, masked so a negative z does not sign-extend
        // over x; (1, -1) becomes 0x00000001FFFFFFFF.
        return ((long) chunkX << 32) | ((long) chunkZ & 0xFFFFFFFFL);
    }

    /**
     * True for blocks whose registry id is in the mtr or rte namespace and whose path contains
     * "node"; findSurface() looks past these blocks to the ground beneath.
     */
    private static boolean isNodeBlock(class_2248 block) {
        return NODE_BLOCKS.computeIfAbsent(block, value -> {
            class_2960 id = class_7923.field_41175.method_10221(value);
            if (id == null) return false;
            String namespace = id.method_12836();
            return (namespace.equals("mtr") || namespace.equals("rte")) && id.method_12832().contains("node");
        });
    }

    /**
     * Collects the vertices of one build. surfaceCache lives only for that build, and sections
     * records every chunk column it read.
     */
    private static final class Builder {
        private final class_1937 level;
        private final class_2338.class_2339 cursor = new class_2338.class_2339();
        private final Map<Long, double[]> surfaceCache = new HashMap<>();
        private final Set<Long> sections = new HashSet<>();
        /**
         * Holds three floats per vertex, so it starts at 384 for 128 vertices and grows together
         * with the other arrays.
         */
        private float[] positions = new float[384];
        private int[] colors = new int[128];
        private int[] lights = new int[128];
        private byte[] normals = new byte[128];
        private int count;
        private boolean hasOrigin;
        private double originX;
        private double originY;
        private double originZ;
        private double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        private double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        boolean incomplete;

        Builder(class_1937 level) {
            this.level = level;
        }

        /**
         * Lays one strip quad onto each block column it overlaps; y is the rail height that
         * anchors the surface search. The min and max locals shadow the Builder's bounds fields,
         * which only vertex() updates.
         */
        void project(double[][] quad, double y, int argb) {
            double minX = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            for (double[] point : quad) {
                minX = Math.min(minX, point[0]);
                minZ = Math.min(minZ, point[1]);
                maxX = Math.max(maxX, point[0]);
                maxZ = Math.max(maxZ, point[1]);
            }
            int minBlockX = class_3532.method_15357(minX);
            int maxBlockX = class_3532.method_15357(maxX);
            int minBlockZ = class_3532.method_15357(minZ);
            int maxBlockZ = class_3532.method_15357(maxZ);
            for (int x = minBlockX; x <= maxBlockX; x++) {
                for (int z = minBlockZ; z <= maxBlockZ; z++) {
                    List<double[]> clipped = clip(quad, x, z);
                    // A clipped polygon with fewer than three points only touches the cell and
                    // covers no area.
                    if (clipped.size() < 3) continue;
                    // The column is recorded before the surface lookup, so columns that were
                    // unloaded or empty still trigger a rebuild when they change.
                    sections.add(sectionKey(x >> 4, z >> 4));
                    double[] surface = surface(x, z, y);
                    if (surface == null) continue;
                    emit(clipped, (float) (surface[0] + LIFT), (int) surface[1], argb);
                    // Vertical faces where the strip crosses into a neighbouring block
                    if (maxX > x + 1 + EDGE_EPSILON) riser(clipped, x, z, surface[0], y, argb, 0, x + 1, 1, NORMAL_EAST);
                    if (minX < x - EDGE_EPSILON) riser(clipped, x, z, surface[0], y, argb, 0, x, -1, NORMAL_WEST);
                    if (maxZ > z + 1 + EDGE_EPSILON) riser(clipped, x, z, surface[0], y, argb, 1, z + 1, 1, NORMAL_SOUTH);
                    if (minZ < z - EDGE_EPSILON) riser(clipped, x, z, surface[0], y, argb, 1, z, -1, NORMAL_NORTH);
                }
            }
        }

        /**
         * axis 0 means the cut plane is x = cutBoundary and the span runs along z; axis 1 swaps
         * them. The span is taken from clipped points lying on the boundary, which clip() keeps
         * because boundary points count as inside.
         */
        private void riser(List<double[]> clipped, int blockX, int blockZ, double topY, double fallbackY, int argb, int axis, int cutBoundary, int neighborDx, byte faceNormal) {
            int other = 1 - axis;
            double from = Double.POSITIVE_INFINITY;
            double to = Double.NEGATIVE_INFINITY;
            for (double[] point : clipped) {
                if (Math.abs(point[axis] - cutBoundary) < EDGE_EPSILON) {
                    from = Math.min(from, point[other]);
                    to = Math.max(to, point[other]);
                }
            }
            if (to - from <= EDGE_EPSILON) return;
            int neighborX = axis == 0 ? blockX + neighborDx : blockX;
            int neighborZ = axis == 1 ? blockZ + neighborDx : blockZ;
            sections.add(sectionKey(neighborX >> 4, neighborZ >> 4));
            double[] neighbor = surface(neighborX, neighborZ, fallbackY);
            // No face is drawn when the neighbour has no surface or is less than MIN_DROP lower.
            if (neighbor == null || topY - neighbor[0] < MIN_DROP) return;
            // With top 65.0, neighbour 64.0 and a full block at y 64, solidBottom() returns 64, so
            // a one-block face is drawn from 64 to 65.
            double solid = solidBottom(blockX, blockZ, topY, neighbor[0],
                    axis == 0 ? class_2350.class_2351.field_11048 : class_2350.class_2351.field_11051, neighborDx);
            if (topY - solid < MIN_DROP) return;
            // Light is read in the neighbour column at mid-height of the face, where the face is
            // visible from.
            cursor.method_10103(neighborX, class_3532.method_15357((topY + solid) / 2.0), neighborZ);
            int light = class_761.method_23794(level, cursor);
            // The face is pushed by LIFT toward the neighbour, and both edges are raised by LIFT
            // to meet the lifted top face.
            double face = cutBoundary + neighborDx * LIFT;
            double topFace = topY + LIFT;
            double bottomFace = solid + LIFT;
            if (axis == 0) {
                vertex(face, topFace, from, light, argb, faceNormal);
                vertex(face, topFace, to, light, argb, faceNormal);
                vertex(face, bottomFace, to, light, argb, faceNormal);
                vertex(face, bottomFace, from, light, argb, faceNormal);
            } else {
                vertex(from, topFace, face, light, argb, faceNormal);
                vertex(to, topFace, face, light, argb, faceNormal);
                vertex(to, bottomFace, face, light, argb, faceNormal);
                vertex(from, bottomFace, face, light, argb, faceNormal);
            }
        }

        // Walks down the column while its blocks fill the face towards the neighbour, returning the lowest solid height
        private double solidBottom(int blockX, int blockZ, double topY, double neighborY, class_2350.class_2351 axis, int neighborDirection) {
            // The search starts in the block just below topY and goes at most 5 blocks down. It
            // never returns less than neighborY.
            double reached = topY;
            int y = class_3532.method_15357(topY - 0.0001);
            while (y + 1 > neighborY + EDGE_EPSILON && topY - y <= 5) {
                cursor.method_10103(blockX, y, blockZ);
                class_2680 state = level.method_8320(cursor);
                if (state.method_26215()) break;
                class_265 shape = state.method_26220(level, cursor);
                if (shape.method_1110()) break;
                // The block must reach the side facing the neighbour: its maximum on the axis near
                // 1 for a positive direction, or its minimum near 0 for a negative one.
                boolean fillsFacing = neighborDirection > 0 ? shape.method_1105(axis) >= 0.9999 : shape.method_1091(axis) <= 0.0001;
                // A shape whose top falls short of the height reached so far leaves a gap, so the
                // walk stops.
                if (!fillsFacing || y + shape.method_1105(class_2350.class_2351.field_11052) < reached - 0.0001) break;
                double shapeMin = shape.method_1091(class_2350.class_2351.field_11052);
                reached = Math.max(neighborY, y + shapeMin);
                // A shape that does not reach its block's floor ends the column, because the block
                // below cannot join it without a gap.
                if (shapeMin > 0.0001) break;
                y--;
            }
            return reached;
        }

        /**
         * Clips the quad to the unit cell [cellX, cellX + 1] by [cellZ, cellZ + 1], one edge at a
         * time, keeping the winding order.
         */
        private List<double[]> clip(double[][] quad, int cellX, int cellZ) {
            List<double[]> polygon = new ArrayList<>(quad.length + 4);
            for (double[] point : quad) polygon.add(point);
            polygon = clipAxis(polygon, 0, cellX, true);
            polygon = clipAxis(polygon, 0, cellX + 1, false);
            polygon = clipAxis(polygon, 1, cellZ, true);
            polygon = clipAxis(polygon, 1, cellZ + 1, false);
            return polygon;
        }

        /**
         * Each edge from current to next keeps current if it is inside and adds the crossing point
         * when exactly one end is inside. The ends then differ on the axis, so t never divides by
         * zero. An empty polygon yields an empty result.
         */
        private static List<double[]> clipAxis(List<double[]> polygon, int axis, double boundary, boolean keepGreater) {
            List<double[]> result = new ArrayList<>(polygon.size() + 2);
            int size = polygon.size();
            for (int i = 0; i < size; i++) {
                double[] current = polygon.get(i);
                double[] next = polygon.get((i + 1) % size);
                boolean currentInside = keepGreater ? current[axis] >= boundary : current[axis] <= boundary;
                boolean nextInside = keepGreater ? next[axis] >= boundary : next[axis] <= boundary;
                if (currentInside) result.add(current);
                if (currentInside != nextInside) {
                    double t = (boundary - current[axis]) / (next[axis] - current[axis]);
                    result.add(new double[]{
                            current[0] + (next[0] - current[0]) * t,
                            current[1] + (next[1] - current[1]) * t
                    });
                }
            }
            return result;
        }

        private double[] surface(int blockX, int blockZ, double fallbackY) {
            int fallback = class_3532.method_15357(fallbackY);
            // Packs block x, block z and reference height into one cache key
            long key = ((long) (blockX & 0x3FFFFF) << 42) | ((long) (blockZ & 0x3FFFFF) << 20) | (fallback & 0xFFFFFL);
            double[] cached = surfaceCache.get(key);
            // An empty array caches a failed lookup, so neither a missing surface nor an unloaded
            // column is searched twice in one build.
            if (cached != null) return cached.length == 0 ? null : cached;
            double top = findSurface(blockX, blockZ, fallbackY);
            double[] result;
            if (top == UNLOADED) {
                // Any unloaded column makes the whole build incomplete and schedules a retry.
                incomplete = true;
                result = new double[0];
            } else if (Double.isNaN(top)) {
                result = new double[0];
            } else {
                // Light comes from the block just above the surface top: a top of 64.5 gives
                // floor(64.4999) + 1 = 65, and a top of 65.0 also gives 65.
                cursor.method_10103(blockX, class_3532.method_15357(top - 0.0001) + 1, blockZ);
                result = new double[]{top, class_761.method_23794(level, cursor)};
            }
            surfaceCache.put(key, result);
            return result.length == 0 ? null : result;
        }

        private double findSurface(int blockX, int blockZ, double fallbackY) {
            if (!level.method_8393(blockX >> 4, blockZ >> 4)) return UNLOADED;
            // For a reference height of 64.3, the search runs from y 65 down to y 60.
            int top = class_3532.method_15357(fallbackY + 0.9);
            int bottom = class_3532.method_15357(fallbackY) - SEARCH_DOWN;
            for (int y = top; y >= bottom; y--) {
                cursor.method_10103(blockX, y, blockZ);
                class_2680 state = level.method_8320(cursor);
                if (state.method_26215()) continue;
                if (RoadMarkingRenderer.isNodeBlock(state.method_26204())) continue;
                class_265 shape = state.method_26220(level, cursor);
                if (shape.method_1110()) continue;
                // The first non-air, non-node block with a non-empty shape gives the surface at
                // the top of its shape.
                return y + shape.method_1105(class_2350.class_2351.field_11052);
            }
            return NO_SURFACE;
        }

        /**
         * Splits the convex polygon into a fan of quads from its first point; a leftover triangle
         * is emitted as a quad with its last point repeated. A pentagon gives quad (0, 1, 2, 3)
         * and triangle (0, 3, 4, 4); a triangle gives (0, 1, 2, 2).
         */
        private void emit(List<double[]> polygon, float y, int light, int argb) {
            double[] first = polygon.get(0);
            int i = 1;
            for (; i + 2 < polygon.size(); i += 2) {
                vertex(first[0], y, first[1], light, argb, NORMAL_UP);
                vertex(polygon.get(i)[0], y, polygon.get(i)[1], light, argb, NORMAL_UP);
                vertex(polygon.get(i + 1)[0], y, polygon.get(i + 1)[1], light, argb, NORMAL_UP);
                vertex(polygon.get(i + 2)[0], y, polygon.get(i + 2)[1], light, argb, NORMAL_UP);
            }
            if (i + 1 < polygon.size()) {
                vertex(first[0], y, first[1], light, argb, NORMAL_UP);
                vertex(polygon.get(i)[0], y, polygon.get(i)[1], light, argb, NORMAL_UP);
                vertex(polygon.get(i + 1)[0], y, polygon.get(i + 1)[1], light, argb, NORMAL_UP);
                vertex(polygon.get(i + 1)[0], y, polygon.get(i + 1)[1], light, argb, NORMAL_UP);
            }
        }

        private void vertex(double x, double y, double z, int light, int argb, byte normalIndex) {
            // The first vertex fixes a block-aligned origin, and every position is stored relative
            // to it.
            if (!hasOrigin) {
                hasOrigin = true;
                originX = Math.floor(x);
                originY = Math.floor(y);
                originZ = Math.floor(z);
            }
            // All four arrays grow together, doubling when full.
            if (count == colors.length) {
                positions = Arrays.copyOf(positions, positions.length * 2);
                colors = Arrays.copyOf(colors, colors.length * 2);
                lights = Arrays.copyOf(lights, lights.length * 2);
                normals = Arrays.copyOf(normals, normals.length * 2);
            }
            positions[count * 3] = (float) (x - originX);
            positions[count * 3 + 1] = (float) (y - originY);
            positions[count * 3 + 2] = (float) (z - originZ);
            colors[count] = argb;
            lights[count] = light;
            normals[count] = normalIndex;
            count++;
            // Bounds are tracked in world coordinates for culling.
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
        }

        void finish(Mesh mesh) {
            mesh.originX = originX;
            mesh.originY = originY;
            mesh.originZ = originZ;
            // The arrays may be longer than the vertex count; render() reads only vertexCount
            // entries.
            mesh.positions = positions;
            mesh.colors = colors;
            mesh.lights = lights;
            mesh.normals = normals;
            mesh.vertexCount = count;
            // Flat top faces would give the box zero height, so it is padded by 0.1 above and
            // below.
            mesh.bounds = count == 0 ? null : new class_238(minX, minY - 0.1, minZ, maxX, maxY + 0.1, maxZ);
            mesh.sections = new long[sections.size()];
            int i = 0;
            for (long key : sections) {
                mesh.sections[i++] = key;
            }
        }
    }

    /**
     * Holds one rail's cached geometry and the state that decides when it is rebuilt. It starts
     * dirty so scan() only has to create it. A retryAtMillis of 0 means no wait.
     */
    private static final class Mesh {
        final String id;
        Rail rail;
        List<String> keys;
        long fingerprint;
        boolean dirty = true;
        long retryAtMillis;
        double originX;
        double originY;
        double originZ;
        float[] positions = new float[0];
        int[] colors = new int[0];
        int[] lights = new int[0];
        byte[] normals = new byte[0];
        int vertexCount;
        class_238 bounds;
        long[] sections = new long[0];

        Mesh(String id, Rail rail, List<String> keys, long fingerprint) {
            this.id = id;
            this.rail = rail;
            this.keys = keys;
            this.fingerprint = fingerprint;
        }
    }
}
