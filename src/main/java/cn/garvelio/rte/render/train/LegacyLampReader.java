/*
 * Turns legacy train model definitions into per-car headlight and taillight positions. record
 * picks out direction-bound light parts from the JSON and reads their OBJ text on the calling
 * thread. It then builds lamp clusters on a background task and stores them under the lower-cased
 * train id. lightsFor later filters those lamps by car, converts them into VehicleLightRegistry
 * lights and memoises each result. reset bumps a generation counter and clears both maps under the
 * class lock, so a build started before a reset is discarded instead of landing in the fresh maps.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.data.LegacyVehicleRegistry;
import cn.garvelio.rte.data.ScriptedCustomTrains;
import cn.garvelio.rte.data.VehicleLightRegistry;
import cn.garvelio.rte.gfxext.util.ResourceUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

/**
 * Reads lamp polygons straight from the legacy model OBJ so the light source lands where the mesh
 * actually has a lamp.  Polygons are grouped into small spatial clusters — each cluster that small
 * is one physical lamp — and filtered through the model's own LIGHT / ALWAYS_ON_LIGHT
 * parts (direction, mirror/position, whitelisted/blacklisted cars).
 */
public final class LegacyLampReader {
    /** Vertex grid cell for clustering lamp polygons; lamps are small, far below a car body. */
    private static final float CELL = 0.2F;
    /** A cluster larger than this (X/Y extent) is part of the car body, not a lamp. */
    private static final float MAX_LAMP_SIZE = 0.9F;

    /** Offset added to the OBJ-space y of a lamp. */
    private static final float OBJ_TO_LAMP_Y = 1.0F;

    /** One lamp position extracted from a legacy model, with its car filters. */
    private record Lamp(
            boolean forward,
            float x,
            float y,
            float z,
            float radius,
            String whitelistedCars, String blacklistedCars
    ) {
    }

    /**
     * One light part resolved to an OBJ file and an object name inside it; positions hold
     * two-component offsets that are later scaled by 1/16.
     */
    private record LightPart(
            boolean forward,
            String objFile,
            String objectName,
            List<float[]> positions,
            boolean mirrorNegativeX,
            String whitelistedCars, String blacklistedCars
    ) {
    }

    /**
     * Keyed by lower-cased train id; each value is an immutable list produced by build.
     */
    private static final Map<String, List<Lamp>> LAMPS = new ConcurrentHashMap<>();
    /**
     * Resolved light list per {@code vehicleId|carIndex|carCount}.  Results depend only on the
     * static lamp data and the car position, so they are memoised.  Cleared on {@link #reset} (reload).
     */
    private static final Map<String, List<VehicleLightRegistry.Light>> CAR_CACHE = new ConcurrentHashMap<>();
    /**
     * Read at the start of record and compared under the class lock when the background build
     * finishes.
     */
    private static volatile int generation;

    private LegacyLampReader() {
    }

    /**
     * Synchronized on the same lock as the background put, so a put either happens before the
     * clear or sees the new generation and is dropped.
     */
    public static synchronized void reset() {
        generation++;
        LAMPS.clear();
        CAR_CACHE.clear();
    }

    public static void record(
            class_3300 resourceManager,
            String trainId,
            JsonObject train,
            JsonObject model3DProperties
    ) {
        try {
            if (trainId == null
                    || train == null
                    || model3DProperties == null
                    || !train.has("model")
                    || !model3DProperties.has("parts")) {
                return;
            }
            final List<String> objFiles = modelObjFiles(train.get("model").getAsString());
            if (objFiles.isEmpty()) {
                return;
            }
            final List<LightPart> lightParts = new ArrayList<>();
            for (final JsonElement element : model3DProperties.getAsJsonArray("parts")) {
                if (!element.isJsonObject()) {
                    continue;
                }
                final JsonObject part = element.getAsJsonObject();
                // Upper-casing makes stage and condition matching case-insensitive; a missing
                // field reads as empty and fails the stage test.
                final String stage = text(part, "stage").toUpperCase(Locale.ROOT);
                final String condition = text(part, "render_condition").toUpperCase(Locale.ROOT);
                // This is a prefix match, so stage names that extend LIGHT or ALWAYS_ON_LIGHT also
                // qualify.
                if (!stage.startsWith("LIGHT") && !stage.startsWith("ALWAYS_ON_LIGHT")) {
                    continue;
                }
                final boolean forward;
                // Only the four direction-bound conditions are kept; a light with any other
                // condition, or none, yields no lamp.
                if (condition.equals("MOVING_FORWARDS") || condition.equals("ON_ROUTE_FORWARDS")) {
                    forward = true;
                } else if (condition.equals("MOVING_BACKWARDS") || condition.equals("ON_ROUTE_BACKWARDS")) {
                    forward = false;
                } else {
                    continue;
                }
                final String name = text(part, "name");
                if (name.isEmpty()) {
                    continue;
                }
                // A name such as body/head splits into folder body, which is matched against the
                // model's OBJ files, and object head; a name without a slash uses the first OBJ
                // file.
                final int slash = name.lastIndexOf('/');
                final String objFile = slash < 0 ? objFiles.get(0) : resolveObjFile(objFiles, name.substring(0, slash));
                if (objFile == null) {
                    continue;
                }
                final List<float[]> positions = new ArrayList<>();
                if (part.has("positions") && part.get("positions").isJsonArray()) {
                    for (final JsonElement positionElement : part.getAsJsonArray("positions")) {
                        // Only the first two numbers of each entry are read; they become the X and
                        // Z offsets in build.
                        final JsonArray position = positionElement.getAsJsonArray();
                        positions.add(new float[]{position.get(0).getAsFloat(), position.get(1).getAsFloat()});
                    }
                }
                if (positions.isEmpty()) {
                    // No positions given: use a single zero offset.
                    positions.add(new float[]{0, 0});
                }
                lightParts.add(new LightPart(
                        forward,
                        objFile,
                        slash < 0 ? name : name.substring(slash + 1),
                        positions,
                        part.has("mirror") && part.get("mirror").getAsBoolean(),
                        text(part, "whitelisted_cars"), text(part, "blacklisted_cars")));
            }
            if (lightParts.isEmpty()) {
                return;
            }
            // Each distinct OBJ is read once, here on the calling thread, so the background task
            // works only on these strings.
            final Map<String, String> objText = new HashMap<>();
            for (final LightPart part : lightParts) {
                if (!objText.containsKey(part.objFile)) {
                    final class_2960 id = ScriptedCustomTrains.parseLegacyLocation(part.objFile);
                    objText.put(part.objFile, ResourceUtil.readResource(resourceManager, id));
                }
            }
            final String key = trainId.toLowerCase(Locale.ROOT);
            // Captured before the task starts; a reset in between changes generation and the
            // result is thrown away.
            final int expectedGeneration = generation;
            CompletableFuture.runAsync(() -> {
                final List<Lamp> lamps = build(lightParts, objText);
                synchronized (LegacyLampReader.class) {
                    if (expectedGeneration != generation) {
                        return;
                    }
                    LAMPS.put(key, lamps);
                }
                RTE.LOGGER.debug("[VehicleLights] legacy lamps {}: {}", key, describe(lamps));
            }).exceptionally(throwable -> {
                RTE.LOGGER.warn("[VehicleLights] legacy lamp read failed for {}: {}", trainId, throwable.toString());
                return null;
            });
        } catch (final Exception exception) {
            // Catches failures of the synchronous part, such as a position entry that is not an
            // array.
            RTE.LOGGER.warn("[VehicleLights] legacy lamp read failed for {}: {}", trainId, exception.toString());
        }
    }

    /**
     * Returns null when no lamp data exists for the train, which differs from the empty list
     * returned when all of a train's lamps fall outside this car.
     */
    static List<VehicleLightRegistry.Light> lightsFor(String trainId, int carIndex, int carCount) {
        if (trainId == null || LAMPS.isEmpty()) {
            return null;
        }
        // Fast path: per-car results for the current (trainId, carIndex, carCount) triple.
        final String cacheKey = trainId + "|" + carIndex + "|" + carCount;
        final List<VehicleLightRegistry.Light> cachedLights = CAR_CACHE.get(cacheKey);
        if (cachedLights != null) {
            return cachedLights;
        }
        List<Lamp> catalogue = LAMPS.get(trainId.toLowerCase(Locale.ROOT));
        if (catalogue == null) {
            // Falls back to GangwayPolicy.normalise when the lower-cased id was not recorded.
            catalogue = LAMPS.get(GangwayPolicy.normalise(trainId));
        }
        if (catalogue == null) {
            // Not recorded (yet); nothing is cached so later data is picked up.
            return null;
        }
        // One Part is reused; only its car filters are set before each skip check.
        final LegacyVehicleRegistry.Part raw = new LegacyVehicleRegistry.Part();
        final List<VehicleLightRegistry.Light> lights = new ArrayList<>();
        for (final Lamp lamp : catalogue) {
            raw.whitelistedCars = lamp.whitelistedCars;
            raw.blacklistedCars = lamp.blacklistedCars;
            if (LegacyVehicleRenderer.skip(raw, carIndex, carCount)) {
                continue;
            }
            // A lamp's side comes from the sign of its Z; a Z of exactly zero counts as the rear,
            // facing -1.
            final boolean sensedForward = lamp.z > 0;
            final int forwardSign = sensedForward ? 1 : -1;
            // A lamp on the side its part points to becomes a headlight, otherwise a taillight. A
            // forward part's lamp at z 5 is a headlight facing +1, and the same part's lamp at z
            // -5 is a taillight facing -1. A backward part's lamp at z -5 is a headlight facing
            // -1.
            if (lamp.forward == sensedForward) {
                // Radius 0.15 gives 0.6, which is raised to the 0.8 floor; radius 0.3 gives 1.2.
                final float size = Math.max(0.8F, lamp.radius * 4.0F);
                lights.add(new VehicleLightRegistry.Light(
                        VehicleLightRegistry.Type.HEADLIGHT,
                        0xFFF3DC,
                        1.0F,
                        lamp.x,
                        lamp.y,
                        lamp.z,
                        0.0F,
                        -0.035F,
                        forwardSign,
                        size,
                        size,
                        3.2F,
                        20.0F,
                        0, 0));
            } else {
                // Radius 0.15 gives 0.45, which is raised to 0.6; radius 0.3 gives 0.9.
                final float size = Math.max(0.6F, lamp.radius * 3.0F);
                lights.add(new VehicleLightRegistry.Light(
                        VehicleLightRegistry.Type.TAILLIGHT,
                        0xFF2A1A,
                        0.9F,
                        lamp.x,
                        lamp.y,
                        lamp.z,
                        0.0F,
                        0.0F,
                        forwardSign,
                        size,
                        size,
                        0.0F,
                        0.0F,
                        0, 0));
            }
        }
        // Cache an immutable snapshot.
        final List<VehicleLightRegistry.Light> result = List.copyOf(lights);
        CAR_CACHE.put(cacheKey, result);
        return result;
    }

    /**
     * Seeding every wanted object name with null tells readObjects which groups to collect;
     * objects never found stay null and are skipped below.
     */
    private static List<Lamp> build(List<LightPart> lightParts, Map<String, String> objText) {
        final Map<String, Map<String, List<float[]>>> geometry = new HashMap<>();
        for (final LightPart part : lightParts) {
            geometry.computeIfAbsent(part.objFile, ignored -> new HashMap<>()).put(part.objectName, null);
        }
        // A file whose text is null leaves its objects at null.
        geometry.forEach((objFile, byObject) -> readObjects(objText.get(objFile), byObject));

        final List<Lamp> lamps = new ArrayList<>();
        for (final LightPart part : lightParts) {
            final List<float[]> vertices = geometry.get(part.objFile).get(part.objectName);
            if (vertices == null || vertices.isEmpty()) {
                continue;
            }
            // Mirrored parts negate the X offset, then addLamp flips the lamp in X and Z.
            for (final float[] cluster : clusters(vertices)) {
                // Each cluster is paired with each position offset, so two clusters and three
                // positions give six lamps; an offset of 8 becomes 0.5 after the 1/16 scale.
                for (final float[] offset : part.positions) {
                    if (part.mirrorNegativeX) {
                        addLamp(lamps, part, cluster, -offset[0] / 16F, offset[1] / 16F, true);
                    } else {
                        addLamp(lamps, part, cluster, offset[0] / 16F, offset[1] / 16F, false);
                    }
                }
            }
        }
        return List.copyOf(lamps);
    }

    /**
     * Example: cluster centre (1.0, 0.5, 10.0) with offset X 0.5 and mirroring gives x -1.5, z
     * -10.0 and y 1.5.
     */
    private static void addLamp(
            List<Lamp> lamps,
            LightPart part,
            float[] cluster,
            float offsetX,
            float offsetZ,
            boolean mirror
    ) {
        float x = cluster[0] + offsetX;
        float z = cluster[2] + offsetZ;
        if (mirror) {
            x = -x;
            z = -z;
        }
        lamps.add(new Lamp(
                part.forward,
                x,
                cluster[1] + OBJ_TO_LAMP_Y,
                z,
                cluster[3],
                part.whitelistedCars, part.blacklistedCars));
    }

    /**
     * Minimal OBJ scan: v lines add vertices, g and o lines choose the active wanted names, and f
     * lines append every referenced vertex to each active name; other lines are ignored.
     */
    private static void readObjects(String text, Map<String, List<float[]>> out) {
        if (text == null) {
            return;
        }
        final List<float[]> vertices = new ArrayList<>();
        // Starts empty, so faces before the first group line are ignored.
        Set<String> current = Set.of();
        for (final String raw : text.split("\n")) {
            final String line = raw.trim();
            if (line.startsWith("v ")) {
                final String[] parts = line.split("\\s+");
                vertices.add(new float[]{
                        Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
            } else if (line.startsWith("g ") || line.startsWith("o ")) {
                // A group line may list several names; only those seeded by build stay active, so
                // an unwanted group turns collection off.
                final Set<String> names = new HashSet<>(List.of(line.substring(2).trim().split("\\s+")));
                names.retainAll(out.keySet());
                current = names;
            } else if (line.startsWith("f ") && !current.isEmpty()) {
                final String[] parts = line.split("\\s+");
                for (int i = 1; i < parts.length; i++) {
                    // Only the vertex index before the first slash is used; a negative index
                    // counts back from the vertices read so far, so -1 is the latest one.
                    final int index = Integer.parseInt(parts[i].split("/")[0]);
                    final float[] vertex = vertices.get(index > 0 ? index - 1 : vertices.size() + index);
                    for (final String objectName : current) {
                        List<float[]> target = out.get(objectName);
                        // Seeded entries start as null, so the list is created on the first face
                        // that hits the name; a vertex shared by several faces is added once per
                        // face.
                        if (target == null) {
                            target = new ArrayList<>();
                            out.put(objectName, target);
                        }
                        target.add(vertex);
                    }
                }
            }
        }
    }

    /**
     * Groups vertices into a 0.2-unit grid over X and Y only, then flood-fills across the eight
     * neighbouring cells so touching cells form one cluster. Each kept cluster is returned as
     * centre X, centre Y, chosen Z and radius.
     */
    private static List<float[]> clusters(List<float[]> vertices) {
        final Map<Long, List<float[]>> grid = new HashMap<>();
        for (final float[] vertex : vertices) {
            final int cellX = (int) Math.floor(vertex[0] / CELL);
            final int cellY = (int) Math.floor(vertex[1] / CELL);
            // Packs cellX into the high 32 bits and cellY into the low bits, masked so a negative
            // value does not spill its sign: cellX -1 with cellY 2 gives 0xFFFFFFFF00000002.
            grid.computeIfAbsent(((long) cellX << 32) | (cellY & 0xFFFFFFFFL), ignored -> new ArrayList<>()).add(vertex);
        }
        final Set<Long> visited = new HashSet<>();
        final List<float[]> clusters = new ArrayList<>();
        for (final Long start : grid.keySet()) {
            // A false add means this cell already joined an earlier cluster.
            if (!visited.add(start)) {
                continue;
            }
            final List<Long> queue = new ArrayList<>();
            queue.add(start);
            final float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
            final float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            // The queue grows while it is walked, which makes this a breadth-first search.
            for (int i = 0; i < queue.size(); i++) {
                final long cell = queue.get(i);
                for (final float[] vertex : grid.get(cell)) {
                    for (int axis = 0; axis < 3; axis++) {
                        min[axis] = Math.min(min[axis], vertex[axis]);
                        max[axis] = Math.max(max[axis], vertex[axis]);
                    }
                }
                final int cellX = (int) (cell >> 32);
                // Casting to int keeps the low 32 bits, which recovers the signed cellY.
                final int cellY = (int) cell;
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        final long neighbour = ((long) (cellX + dx) << 32) | ((cellY + dy) & 0xFFFFFFFFL);
                        if (grid.containsKey(neighbour) && visited.add(neighbour)) {
                            queue.add(neighbour);
                        }
                    }
                }
            }
            // Z extent is left out, so a long thin strip along the car still counts as a lamp if
            // its X and Y spans are small.
            final float footprint = Math.max(max[0] - min[0], max[1] - min[1]);
            if (footprint > MAX_LAMP_SIZE) {
                continue;  // big body/roof surface, not a lamp
            }
            // Z takes whichever extreme lies farther from zero, so a cluster spanning -0.2 to 11.8
            // sits at 11.8; the radius is at least 0.15.
            clusters.add(new float[]{
                    (min[0] + max[0]) / 2.0F,
                    (min[1] + max[1]) / 2.0F,
                    Math.abs(max[2]) > Math.abs(min[2]) ? max[2] : min[2],
                    Math.max(0.15F, footprint)});
        }
        return clusters;
    }

    /**
     * Splits on | keeping empty pieces and inspects only even-indexed pieces: a.obj|x|b.obj|c.obj
     * yields a.obj and b.obj.
     */
    private static List<String> modelObjFiles(String model) {
        final List<String> files = new ArrayList<>();
        String[] parts = model.split("\\|", -1);
        for (int i = 0; i < parts.length; i += 2) {
            final String file = parts[i].trim();
            if (file.toLowerCase(Locale.ROOT).endsWith(".obj")) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Matching is case-insensitive: folder body matches a file ending in /body or :body, or equal
     * to body. The first match wins, and null makes record skip the part.
     */
    private static String resolveObjFile(List<String> files, String folder) {
        final String normalized = folder.toLowerCase(Locale.ROOT);
        for (final String file : files) {
            if (file.toLowerCase(Locale.ROOT).endsWith("/" + normalized)
                    || file.toLowerCase(Locale.ROOT).endsWith(":" + normalized)
                    || file.equalsIgnoreCase(normalized)) {
                return file;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        try {
            // Missing or null keys read as empty; a value that getAsString rejects, such as an
            // object, is caught and also reads as empty.
            return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
        } catch (final Exception ignored) {
            return "";
        }
    }

    private static String describe(List<Lamp> lamps) {
        final StringBuilder builder = new StringBuilder();
        for (final Lamp lamp : lamps) {
            builder.append(String.format(Locale.ROOT, " %s(%.2f,%.2f,%.2f)[%s|%s]",
                    lamp.forward ? "F" : "B", lamp.x, lamp.y, lamp.z, lamp.whitelistedCars, lamp.blacklistedCars));
        }
        // Each lamp prints as F or B with its coordinates and car filters; an empty list prints
        // none.
        return builder.length() == 0 ? "none" : builder.toString();
    }
}
