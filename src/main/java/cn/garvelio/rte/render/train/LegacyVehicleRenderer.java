/*
 * Draws legacy train cars from a resource pack's grouped OBJ files, in place of the normal car
 * rendering, when the car's vehicle id has a registered legacy definition. renderIfLegacy builds
 * the car's clusters on first use through buildProtected and build, caches them under
 * "trainId|carIndex|size", and records keys that fail in FAILED so they are not retried. Each
 * frame it enqueues the static clusters that pass their condition and distance checks, then each
 * door cluster shifted by the door animation. beginFrame must advance frameId once per frame for
 * the once-per-frame guard to let cars draw again, and reset() must run on resource reload to
 * release GPU clusters and allow failed keys to rebuild.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.data.LegacyVehicleRegistry;
import cn.garvelio.rte.data.ScriptedCustomTrains;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.math.Vector3f;
import cn.garvelio.rte.gfx.util.GlStateTracker;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.RawMesh;
import cn.garvelio.rte.gfxext.model.RawModel;
import cn.garvelio.rte.gfxext.model.Vertex;
import cn.garvelio.rte.gfxext.model.loader.ObjModelLoader;
import cn.garvelio.rte.gfxext.reuse.ModelManager;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_243;
import net.minecraft.class_310;

import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;
import org.mtr.resource.DoorAnimationType;

/**
 * Renders a legacy model train from the resource pack's own grouped OBJ
 * geometry: static parts are merged per render condition, door parts get their
 * own clusters, and everything is drawn through the scheduler.
 */
public final class LegacyVehicleRenderer {

    /** A declared moving piece: its cluster plus the door animation role. */
    public static final class DoorPiece {
        /**
         * The cluster is owned by the CarModels that holds this piece and is closed with it; a
         * doorOffset starting with LEFT flips the X animation direction, one ending with NEGATIVE
         * flips Z, and mirror negates the final translation.
         */
        final ModelCluster cluster;
        final String doorOffset;
        final boolean mirror;
        DoorPiece(ModelCluster cluster, String doorOffset, boolean mirror) {
            this.cluster = cluster;
            this.doorOffset = doorOffset;
            this.mirror = mirror;
        }
    }

    /**
     * OBJ geometry cache, shared across trains that use the same grouped .obj:
     * holds only the parsed RawModels, not GPU uploads.
     */
    private static final Map<String, Map<String, RawModel>> GROUP_CACHE = new ConcurrentHashMap<>();

    /**
     * Only static members are used, so no instance is ever created.
     */
    private LegacyVehicleRenderer() {
    }

    /** Flush the caches (e.g. on resource reload). */
    public static void reset() {
        // Cached car models are closed before the map is cleared so their clusters are released;
        // GROUP_CACHE holds only parsed geometry and needs no close.
        CAR_CACHE.values().forEach(models -> models.close());
        CAR_CACHE.clear();
        GROUP_CACHE.clear();
        // Clearing FAILED lets definitions that failed before be built again after the reload, and
        // resetting reported re-enables the build log.
        FAILED.clear();
        reported = 0;
    }

    /**
     * True when car {@code carIndex} of {@code vehicle} has a registered legacy
     * definition whose build has not failed, i.e. when {@link #renderIfLegacy}
     * is expected to draw it.
     */
    public static boolean willTakeOver(VehicleExtension vehicle, int carIndex) {
        // Runs the same checks as renderIfLegacy without building anything, so a key that has
        // never been built still returns true even if its first build later fails.
        if (!ClientConfig.legacyVehicleTakeover || vehicle == null || vehicle.vehicleExtraData == null) {
            return false;
        }
        int size = vehicle.vehicleExtraData.immutableVehicleCars.size();
        if (carIndex < 0 || carIndex >= size) {
            return false;
        }
        String vehicleId = vehicle.vehicleExtraData.immutableVehicleCars.get(carIndex).getVehicleId();
        LegacyVehicleRegistry.Definition def = LegacyVehicleRegistry.get(vehicleId);
        if (def == null) {
            return false;
        }
        // The key includes the train length because negative car filters count from the back; for
        // example trainId "a", car 2 of 8 gives "a|2|8", a separate build from "a|2|6".
        String key = def.trainId + "|" + carIndex + "|" + size;
        return !FAILED.contains(key);
    }

    /**
     * Draws car {@code carIndex} of {@code vehicle} as a legacy model when its
     * vehicle id is registered and its model builds.
     *
     * @return true when the legacy model was rendered (skip vanilla),
     *         false to fall back to MTR/vanilla (unregistered, or not yet ready).
     */
    public static boolean renderIfLegacy(VehicleExtension vehicle, int carIndex, int light,
                                         RenderVehicleCarFrameState frameState) {
        // Every false return below tells the caller to draw the car normally.
        if (!ClientConfig.legacyVehicleTakeover) {
            return false;
        }
        if (vehicle == null || vehicle.vehicleExtraData == null) {
            return false;
        }
        int size = vehicle.vehicleExtraData.immutableVehicleCars.size();
        if (carIndex < 0 || carIndex >= size) {
            return false;
        }
        String vehicleId = vehicle.vehicleExtraData.immutableVehicleCars.get(carIndex).getVehicleId();
        LegacyVehicleRegistry.Definition def = LegacyVehicleRegistry.get(vehicleId);
        // Set.add is true only the first time an id is seen, so each vehicle id is logged once,
        // matched or not.
        if (ENTRY_TRACE.add(vehicleId)) {
            RTE.LOGGER.info("[LegacyVehicle] entry vehicleId={} matched={}", vehicleId, def != null);
        }
        if (def == null) {
            return false;
        }

        String key = def.trainId + "|" + carIndex + "|" + size;
        if (FAILED.contains(key)) {
            return false;
        }
        // Lazy build on first use, cached after.
        CarModels models = CAR_CACHE.get(key);
        if (models == null) {
            models = buildProtected(def, carIndex, size, key);
            if (models == null) {
                return false;
            }
            // If another thread stored a model for the same key first, that one is kept and the
            // model just built is closed so its clusters are not leaked.
            CarModels raced = CAR_CACHE.putIfAbsent(key, models);
            if (raced != null) {
                models.close();
                models = raced;
            }
        }

        // Already enqueued in this frame: report as drawn without enqueueing again.
        long guardKey = vehicle.getId() * 64 + carIndex;
        Long lastFrame = LAST_FRAME.get(guardKey);
        // Returning true keeps the caller from also drawing the vanilla car, even though nothing
        // new is enqueued.
        if (lastFrame != null && lastFrame == frameId) {
            return true;
        }
        // The absolute pose from the frame state wins; otherwise the car's pose is computed from
        // the vehicle.
        PositionAndRotation pos = frameState != null && frameState.absolutePositionAndRotation != null
                ? frameState.absolutePositionAndRotation
                : BuiltinTrainRenderers.getCarPositionAndRotation(vehicle, carIndex);
        if (pos == null) {
            return false;
        }
        // Each enqueue gets its own copy of this pose, so a door's translation never moves other
        // clusters.
        Matrix4f basePose = ScriptedTrainRenderers.renderPoseFor(vehicle, carIndex, pos, frameState);
        boolean[] sides = doorSidesOf(vehicle, carIndex, pos);
        boolean forwards = !isCarReversed(vehicle);
        // If the distance lookup fails it yields 0, so no part is skipped as too far; at 70
        // blocks, 4900 exceeds 4096 and marked parts are dropped.
        double distSq = cameraDistanceSquared(pos);
        boolean tooFar = distSq > FAR_DISTANCE_SQUARED;
        for (ConditionalCluster entry : models.clusters) {
            if (entry.skipIfTooFar && tooFar) {
                continue;
            }
            if (conditionSkips(entry.condition, sides[0], sides[1], forwards)) {
                continue;
            }
            RTEClient.drawScheduler.enqueue(entry.cluster, basePose.copy(), light);
        }
        if (!models.doors.isEmpty()) {
            // The animation type is resolved once per car and doorValue is read once, so every
            // door piece animates from the same state.
            DoorAnimationType type = doorAnimationTypeOf(def);
            double doorValue = vehicle.persistentVehicleData.getDoorValue();
            for (DoorPiece door : models.doors) {
                Matrix4f pose = basePose.copy();
                try {
                    // Example: offset "LEFT_NEGATIVE" passes -1 to both the X and Z calls; a
                    // mirrored piece then has its translation negated.
                    boolean left = door.doorOffset.startsWith("LEFT");
                    boolean neg = door.doorOffset.endsWith("NEGATIVE");
                    double dx = type.getDoorAnimationX(doorValue, door.mirror, left ? -1 : 1);
                    double dz = type.getDoorAnimationZ(doorValue, door.mirror, neg ? -1 : 1, false);
                    double sign = door.mirror ? -1 : 1;
                    pose.translate((float) (dx * sign), 0, (float) (dz * sign));
                } catch (Throwable ignored) {
                }
                RTEClient.drawScheduler.enqueue(door.cluster, pose, light);
            }
        }
        // Mark this car as drawn for the current frame.
        LAST_FRAME.put(guardKey, frameId);
        rte$reportDrawn(models, basePose);
        return true;
    }

    /**
     * Caps the enqueue log in rte$reportDrawn at three entries; reset() does not clear it.
     */
    private static int drawnReports = 0;

    /** First few draws only: uploaded meshes per cluster kind + pose translation. */
    private static void rte$reportDrawn(CarModels models, Matrix4f basePose) {
        // Meshes are counted only for clusters whose opaque parts are already uploaded, so early
        // reports can show 0 even when clusters exist.
        if (drawnReports >= 3) {
            return;
        }
        drawnReports++;
        int staticMeshes = 0;
        for (ConditionalCluster entry : models.clusters) {
            if (entry.cluster.uploadedOpaqueParts != null) {
                staticMeshes += entry.cluster.uploadedOpaqueParts.meshList.size();
            }
        }
        int doorMeshes = 0;
        for (DoorPiece door : models.doors) {
            if (door.cluster.uploadedOpaqueParts != null) {
                doorMeshes += door.cluster.uploadedOpaqueParts.meshList.size();
            }
        }
        Vector3f t = basePose.getTranslationPart();
        RTE.LOGGER.info("[LegacyVehicle] enqueued staticVao={} doorVao={} poseTranslation=({}, {}, {})",
                staticMeshes, doorMeshes,
                String.format(java.util.Locale.ROOT, "%.2f", t.x()),
                String.format(java.util.Locale.ROOT, "%.2f", t.y()),
                String.format(java.util.Locale.ROOT, "%.2f", t.z()));
    }

    // ------------------------------------------------------------------
    // OBJ-geometry reuse: clusters from the resource pack's own grouped .obj.
    // ------------------------------------------------------------------

    /** A merged cluster drawn only while its legacy render condition holds. */
    public static final class ConditionalCluster {
        /**
         * condition is one of the legacy condition strings tested by conditionSkips; skipIfTooFar
         * drops the cluster beyond FAR_DISTANCE_SQUARED.
         */
        final ModelCluster cluster;
        final String condition;
        final boolean skipIfTooFar;
        ConditionalCluster(ModelCluster cluster, String condition, boolean skipIfTooFar) {
            this.cluster = cluster;
            this.condition = condition;
            this.skipIfTooFar = skipIfTooFar;
        }
    }

    /** Per-car built shapes: one merged cluster per render condition plus one cluster per door part. */
    public static final class CarModels {
        /**
         * Both lists own their clusters; close() must run before a CarModels is dropped from
         * CAR_CACHE.
         */
        final List<ConditionalCluster> clusters;
        final List<DoorPiece> doors;
        CarModels(List<ConditionalCluster> clusters, List<DoorPiece> doors) {
            this.clusters = clusters;
            this.doors = doors;
        }

        void close() {
            clusters.forEach(c -> c.cluster.close());
            doors.forEach(d -> d.cluster.close());
        }
    }

    /** True when a legacy render condition is not met by the current door and direction state. */
    static boolean conditionSkips(String condition, boolean leftOpen, boolean rightOpen, boolean forwards) {
        // Any condition not listed, including an empty string, never skips; for example DOORS_OPEN
        // with only the left door open is drawn, while DOORS_CLOSED is skipped.
        switch (condition) {
            case "DOORS_OPEN":
                return !leftOpen && !rightOpen;
            case "DOORS_CLOSED":
                return leftOpen || rightOpen;
            case "DOOR_LEFT_OPEN":
                return !leftOpen;
            case "DOOR_RIGHT_OPEN":
                return !rightOpen;
            case "DOOR_LEFT_CLOSED":
                return leftOpen;
            case "DOOR_RIGHT_CLOSED":
                return rightOpen;
            case "MOVING_FORWARDS":
                return !forwards;
            case "MOVING_BACKWARDS":
                return forwards;
            default:
                return false;
        }
    }

    /**
     * CAR_CACHE and FAILED share the same "trainId|carIndex|size" keys; a key sits in at most one
     * of them until reset() clears both.
     */
    private static final Map<String, CarModels> CAR_CACHE = new ConcurrentHashMap<>();
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    /** Vehicle ids already logged on their first entry. */
    private static final Set<String> ENTRY_TRACE = ConcurrentHashMap.newKeySet();

    /**
     * Caps the build summary log at six builds and is reset by reset().
     */
    private static int reported = 0;
    /** Beyond this squared camera distance, parts marked skipIfTooFar are not drawn. */
    private static final double FAR_DISTANCE_SQUARED = 64.0 * 64.0;

    /** Last frame each car was enqueued in, so a car is drawn at most once per frame. */
    private static final Map<Long, Long> LAST_FRAME = new ConcurrentHashMap<>();
    /** Bumped once per rendered frame. */
    private static volatile long frameId = 0;
    public static void beginFrame() {
        frameId++;
    }

    private static CarModels buildProtected(LegacyVehicleRegistry.Definition def, int carIndex, int size, String key) {
        // Capture and restore GL state around the build unless it is already protected.
        boolean captured = !GlStateTracker.isStateProtected;
        if (captured) {
            GlStateTracker.capture();
        }
        try {
            return build(def, carIndex, size, key);
        } finally {
            if (captured) {
                GlStateTracker.restore();
            }
        }
    }

    private static DoorAnimationType doorAnimationTypeOf(LegacyVehicleRegistry.Definition def) {
        try {
            // A null, unknown or misspelled type name throws a RuntimeException and falls back to
            // STANDARD.
            return DoorAnimationType.valueOf(def.doorAnimationType.toUpperCase(java.util.Locale.ROOT));
        } catch (RuntimeException e) {
            return DoorAnimationType.STANDARD;
        }
    }

    private static CarModels build(LegacyVehicleRegistry.Definition def, int carIndex, int size, String key) {
        try {
            // A file that fails to load is cached as an empty map, so every car using it fails at
            // once without reloading until reset().
            Map<String, RawModel> groups = GROUP_CACHE.computeIfAbsent(def.modelLocation,
                    path -> {
                        try {
                            return ObjModelLoader.loadModels(class_310.method_1551().method_1478(),
                                    ScriptedCustomTrains.parseLegacyLocation(path),
                                    RTEClient.atlasManager);
                        } catch (Exception e) {
                            RTE.LOGGER.warn("[LegacyVehicle] cannot load {}: {}", path, e.toString());
                            return Collections.emptyMap();
                        }
                    });
            if (groups.isEmpty()) {
                FAILED.add(key);
                return null;
            }

            Map<String, RawModel> conditionModels = new LinkedHashMap<>();
            List<DoorPiece> doors = new ArrayList<>();
            int built = 0;
            for (LegacyVehicleRegistry.Part part : def.parts) {
                if (skip(part, carIndex, size)) {
                    continue;
                }
                // A part animates when it names any door offset other than NONE or has a non-zero
                // X or Z door multiplier.
                boolean isDoor = !"NONE".equals(part.doorOffset) || part.doorXMultiplier != 0 || part.doorZMultiplier != 0;
                RawModel doorModel = isDoor ? new RawModel() : null;
                // Door parts get their own model so they can be animated; static parts merge per condition and far-skip flag.
                String conditionKey = part.renderCondition + "|" + part.skipIfTooFar;
                RawModel target = isDoor ? doorModel : conditionModels.computeIfAbsent(conditionKey, k -> new RawModel());
                for (String name : part.names) {
                    RawModel group = groups.get(name);
                    if (group == null) {
                        continue;
                    }
                    // Positions are in sixteenths along X and Z; {32, -48} places the copy at x 2,
                    // z -3, or at x -2, z -3 after the 180 degree turn when mirrored.
                    for (float[] position : part.positions) {
                        // The cached group is copied so transforms never change the geometry
                        // shared through GROUP_CACHE.
                        RawModel instance = group.copy();
                        // Optional per-definition V flip of the texture coordinates.
                        if (def.flipV) {
                            instance.applyUVMirror(false, true);
                        }
                        if (part.mirror) {
                            instance.applyRotation(new Vector3f(0, 1, 0), 180);
                            instance.applyTranslation(-position[0] / 16, 0, position[1] / 16);
                        } else {
                            instance.applyTranslation(position[0] / 16, 0, position[1] / 16);
                        }
                        instance.setAllRenderType(renderTypeOf(part.renderStage));
                        // Merge this instance's meshes into the target model.
                        for (RawMesh src : instance.meshList.values()) {
                            target.append(src);
                        }
                        // Counts placed instances; names missing from the OBJ add nothing, so a
                        // car whose names all miss ends with built at 0.
                        built++;
                    }
                }
                // A door part whose names all missed has no meshes and gets no cluster.
                if (isDoor && !doorModel.meshList.isEmpty()) {
                    applyTexture(def, doorModel);
                    doors.add(new DoorPiece(
                            new ModelCluster(doorModel, ModelManager.DEFAULT_MAPPING, RTEClient.modelManager),
                            part.doorOffset, part.mirror));
                }
            }
            // Nothing placed at all counts as a failure, so the car falls back to normal rendering
            // from now on.
            if (built == 0) {
                FAILED.add(key);
                return null;
            }
            List<ConditionalCluster> clusters = new ArrayList<>();
            // LinkedHashMap keeps the order in which conditions first appeared, so clusters are
            // enqueued in part order.
            for (Map.Entry<String, RawModel> group : conditionModels.entrySet()) {
                RawModel model = group.getValue();
                if (model.meshList.isEmpty()) {
                    continue;
                }
                applyTexture(def, model);
                // Splits the "condition|flag" key back apart; the flag is true only when the
                // second field parses as true.
                String[] keyParts = group.getKey().split("\\|");
                clusters.add(new ConditionalCluster(
                        new ModelCluster(model, ModelManager.DEFAULT_MAPPING, RTEClient.modelManager),
                        keyParts[0], keyParts.length > 1 && Boolean.parseBoolean(keyParts[1])));
            }

            if (reported < 6) {
                reported++;
                StringBuilder mirrored = new StringBuilder();
                for (LegacyVehicleRegistry.Part part : def.parts) {
                    if (part.mirror && !skip(part, carIndex, size)) {
                        mirrored.append(part.names.isEmpty() ? "?" : part.names.get(0)).append(' ');
                    }
                }
                RTE.LOGGER.info("[LegacyVehicle] built {} car {}/{}: {} part instance(s), {} condition group(s), {} door piece(s)",
                        def.trainId, carIndex, size, built, conditionModels.size(), doors.size());
            }
            return new CarModels(clusters, doors);
        } catch (Exception e) {
            RTE.LOGGER.warn("[LegacyVehicle] build failed for {}: {}", key, e.toString());
            FAILED.add(key);
            return null;
        }
    }

    private static double cameraDistanceSquared(PositionAndRotation pos) {
        try {
            // Any failure reading the position, such as before the world is ready, yields 0, which
            // never counts as too far.
            class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
            double dx = pos.position.x - camera.field_1352;
            double dy = pos.position.y - camera.field_1351;
            double dz = pos.position.z - camera.field_1350;
            return dx * dx + dy * dy + dz * dz;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** {leftOpen, rightOpen} for this car. */
    private static boolean[] doorSidesOf(VehicleExtension vehicle, int carIndex, PositionAndRotation pos) {
        // The returned array is read as index 0 for the left side and index 1 for the right side.
        return ScriptedTrainRenderers.doorSidesOf(vehicle, carIndex, pos);
    }

    private static boolean isCarReversed(VehicleExtension vehicle) {
        try {
            // A vehicle that cannot be cast or read counts as not reversed, so MOVING_FORWARDS
            // parts draw.
            return ((TrainExtraSupplier) vehicle).getVehicleReversed();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Caps the bounds log at six entries.
     */
    private static int boundsReports = 0;

    /** First few calls: logs the model's Z span, its centre and the declared length. */
    private static void rte$reportBounds(LegacyVehicleRegistry.Definition def, int carIndex, int size, RawModel model) {
        if (boundsReports >= 6) {
            return;
        }
        boundsReports++;
        // Scans every vertex for the Z range; for example Z from -10 to 12 logs a centre of 1.00
        // next to the declared length.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int vertices = 0;
        for (RawMesh mesh : model.meshList.values()) {
            for (Vertex vertex : mesh.vertices) {
                float z = vertex.position.z();
                if (z < min) {
                    min = z;
                }
                if (z > max) {
                    max = z;
                }
                vertices++;
            }
        }
        // A model with no vertices logs nothing but still uses up one of the six reports.
        if (vertices == 0) {
            return;
        }
        RTE.LOGGER.info("[LegacyVehicle] bounds {} car {}/{} Z {} ~ {} (center {}, length {})",
                def.trainId, carIndex, size,
                String.format(java.util.Locale.ROOT, "%.2f", min), String.format(java.util.Locale.ROOT, "%.2f", max),
                String.format(java.util.Locale.ROOT, "%.2f", (min + max) / 2),
                String.format(java.util.Locale.ROOT, "%.1f", def.length));
    }

    private static void applyTexture(LegacyVehicleRegistry.Definition def, RawModel model) {
        // With no texture id the OBJ's own texture references stay as they are.
        if (def.textureId == null || def.textureId.isEmpty()) {
            return;
        }
        // The id gains a .png suffix when missing, for example "train" becomes "train.png", before
        // replacing references to default.png.
        String texture = def.textureId.endsWith(".png") ? def.textureId : def.textureId + ".png";
        model.replaceTexture("default.png", ScriptedCustomTrains.parseLegacyLocation(texture));
    }

    /** Maps a legacy render stage to its render type name; unknown stages render as exterior. */
    private static String renderTypeOf(String renderStage) {
        // Matching is case-insensitive, and both LIGHT and LIGHTS map to the light type.
        switch (renderStage.toUpperCase(Locale.ROOT)) {
            case "INTERIOR":
                return "interior";
            case "LIGHTS":
            case "LIGHT":
                return "light";
            case "INTERIOR_TRANSLUCENT":
                return "interiortranslucent";
            case "EXTERIOR_TRANSLUCENT":
                return "exteriortranslucent";
            default:
                return "exterior";
        }
    }

    /** Skips a part when its blacklist match is stronger than its whitelist match. */
    static boolean skip(LegacyVehicleRegistry.Part part, int carIndex, int size) {
        // Equal strengths do not skip, so empty blacklist and whitelist always draw; with
        // blacklist "%2", whitelist "1" and four cars, car 1 draws (0 versus 3) but car 2 is
        // skipped (2 versus 0).
        return matches(part.blacklistedCars, carIndex, size) > matches(part.whitelistedCars, carIndex, size);
    }

    private static int matches(String filter, int carIndex, int size) {
        // An exact index match returns 3 at once, a modulo match raises strength to 2, and no
        // match leaves 0; malformed entries are ignored.
        int strength = 0;
        for (String entry : filter.split(",")) {
            if (entry.isEmpty()) {
                continue;
            }
            // "%3+1" matches when carIndex + 2 is divisible by 3, that is carIndex 1 and 4; a base
            // of 0 never matches.
            if (entry.contains("%")) {
                try {
                    String[] split = entry.split("\\+");
                    int base = Integer.parseInt(split[0].replace("%", ""));
                    int offset = split.length == 1 ? 0 : Integer.parseInt(split[1]);
                    if (base != 0 && (carIndex + 1 + offset) % base == 0) {
                        strength = 2;
                    }
                } catch (Exception ignored) {
                }
                continue;
            }
            try {
                // Exact car: 1-based from the front, or negative from the back.
                int index = Integer.parseInt(entry.trim());
                // With eight cars, "1" matches carIndex 0 and "-1" matches carIndex 7, since 7 - 8
                // = -1.
                if (index == carIndex + 1 || index == carIndex - size) {
                    return 3;
                }
            } catch (Exception ignored) {
            }
        }
        return strength;
    }
}
