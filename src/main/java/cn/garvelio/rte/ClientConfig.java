/*
 * Keeps every client setting in memory and mirrors it to a JSON file. load() fills the fields from
 * the file by reflection and save() rebuilds the whole file from their current values, so a new
 * public static non-final boolean, int, double or String field is stored under its own name with
 * no other change. Both methods also carry the slider bounds of the entry groups and the two
 * string maps owned by CompatArbiter and ScriptEnginePolicy. A missing file makes load() write the
 * defaults. Failures in either method are logged and never thrown to the caller.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.data.ConfigResponder;
import cn.garvelio.rte.util.AtomicFileWriter;
import cn.garvelio.rte.scripting.engine.ScriptEnginePolicy;
import cn.garvelio.rte.util.CompatArbiter;
import cn.garvelio.rte.util.JcmCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_310;

/**
 * Client-side settings kept in static fields and mirrored to config/rte/client.json. Every public
 * static boolean, int, double or String field is one key of the file; entries keep their bounds,
 * compatOwners the compatibility choices of CompatArbiter and scriptEngineOverrides the per-script
 * engines of ScriptEnginePolicy.
 */
public final class ClientConfig {
    /**
     * Used only to report load and save failures.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("RTE");
    public static boolean enableRailRender = true;
    public static boolean enableRail3D = true;
    public static boolean enableRailDeform = true;
    public static boolean enableTrainRender = true;
    public static boolean enableTrainSound = true;
    public static boolean enableSmoke = true;
    public static boolean enableRolling = true;
    public static boolean enableOptimization = true;
    public static boolean enableRenderDiagnostics = false;
    public static boolean enableBbModelPreload = true;
    public static int bbModelPreloadLimit = 256;
    public static boolean hideRidingTrain = false;
    public static boolean overrideMtrScreens = true;
    public static boolean rteBrushEditing = true;
    public static boolean useEditBoxSetRailRolling = false;
    public static boolean compatAsked = false;
    /** 0 = not asked, 1..3 = the choice made in the Jcm addon prompt. */
    public static int jcmJsChoice = JcmCompat.CHOICE_UNASKED;
    /** At most 0 means scale from the framebuffer height. */
    public static double imguiScale = 0;
    public static String scriptEngine = "rhino";
    public static boolean scriptDebugOverlay = false;
    public static int scriptTextureLimit = 256;
    public static int scriptTextureHeapBudgetMb = 512;
    /** 0 keeps textures at full size. */
    public static int maxTextureSize = 0;
    public static int mtrMeshDedupeFaceLimit = 200_000;
    public static int preloadHeapCeilingPercent = 40;
    public static int preloadIdleReleaseMinutes = 10;
    public static boolean asyncVehicleModelLoading = true;
    public static boolean vehicleMeshDiskCache = false;
    public static boolean instancedVehicleRendering = false;
    public static boolean gpuTranslucentRendering = false;
    public static boolean translucentSort = true;
    public static boolean shaderPackGpuRendering = false;
    public static boolean vehicleLights = true;
    public static boolean vehicleLightsAuto = true;
    public static boolean vanillaVehicleMode = false;
    public static boolean trainCollision = true;
    public static double trainCollisionHeight = 2.5;
    public static int railDistanceRendererInterval = 10;
    /**
     * Stored squared: 64 * 64 = 4096 stands for a distance of 64.
     */
    public static double railDistanceRendererMaxDistanceSqr = 64 * 64;
    public static boolean builtinGangway = true;
    public static boolean autoGangwayPolicy = true;
    public static boolean forceGangwayOnAllCars = false;
    public static boolean closeCouplingGap = false;
    public static boolean acceptLegacyPackFormats = true;
    public static boolean legacyVehicleTakeover = true;
    public static boolean legacyBogiesAtCarEnds = true;
    public static double legacyCouplingGap = 1.0;
    public static boolean legacyDefaultTextureFallback = true;
    public static boolean legacyDoorways = true;
    /** "off", "mirror" (the filled flipped positions are the positions turned round) or "copy" (the same positions). */
    public static String legacyFlippedPositionFix = "mirror";
    public static boolean legacyVariationCarFilter = true;
    public static boolean legacyWalkways = true;
    public static boolean mirrorReversedDoorways = true;
    public static boolean traceDoorSides = false;

    /**
     * A bare Entry, not a group. load() and save() wrap it in a group keyed "direct_node_screen",
     * so its bounds sit under "direct_node_screen.angle".
     */
    public static final Entry directNodeScreenGroup = new Entry("angle", "config.direct_node_screen.angle", -90, 90, 1);
    /**
     * Stored as "eyecandy_screen.translate" and "eyecandy_screen.rotate". Being final, these
     * groups are skipped by the reflective field loop and handled only by the entry-group loops.
     */
    public static final EntryGroup eyecandyScreenGroup = new EntryGroup("eyecandy_screen",
            new Entry("translate", "config.eyecandy_screen.translate", -16, 16, 1),
            new Entry("rotate", "config.eyecandy_screen.rotate", -180, 180, 1));
    /** entries[0] is the roll angle, entries[1] the offset along the rail. */
    public static final EntryGroup rollAnglesListEntryGroup = new EntryGroup("roll_angles",
            new Entry("rotation", "config.roll_angles.rotation", -45, 45, 1),
            new Entry("offset", "config.roll_angles.offset", 0, 100, 1));

    /**
     * load() and save() do not touch this map; it lives only in memory and is handed out as the
     * map itself.
     */
    private static final Map<String, String> CUSTOM_CONFIGS = new LinkedHashMap<>();
    /**
     * Emptied by clearCustomResponders; it is not stored in the file either.
     */
    private static final Map<String, ConfigResponder> CUSTOM_RESPONDERS = new LinkedHashMap<>();

    private ClientConfig() {
    }

    /** One bounded value edited on a screen (min, max and step of its slider). */
    public static final class Entry {
        public final String key;
        public final String tooltipKey;
        /**
         * Not final because load() overwrites min, max and step with the values stored in the
         * file.
         */
        public float min;
        public float max;
        public int step;

        public Entry(String key, String tooltipKey, float min, float max, int step) {
            this.key = key;
            this.tooltipKey = tooltipKey;
            this.min = min;
            this.max = max;
            this.step = step;
        }
    }

    /**
     * The group key and each entry key are joined with a dot to form the entry's key in the file.
     */
    public static final class EntryGroup {
        public final String key;
        public final Entry[] entries;

        public EntryGroup(String key, Entry... entries) {
            this.key = key;
            this.entries = entries;
        }
    }

    /** 0 = rails not drawn by RTE, 1 = drawn flat, 2 = drawn with RTE 3D rail models. */
    public static int getRailRenderLevel() {
        // For example, with enableRailRender false the result is 0 whatever enableRail3D holds;
        // with both true it is 2.
        return !enableRailRender ? 0 : enableRail3D ? 2 : 1;
    }

    public static boolean useRenderOptimization() {
        return enableOptimization;
    }

    /**
     * Returns the live map, not a copy, so an edit made by one caller is seen by every other.
     */
    public static Map<String, String> getCustomConfigs() {
        return CUSTOM_CONFIGS;
    }

    public static Map<String, ConfigResponder> getCustomResponders() {
        return CUSTOM_RESPONDERS;
    }

    public static void clearCustomResponders() {
        CUSTOM_RESPONDERS.clear();
    }

    /**
     * With no client instance the file is resolved against the working directory instead of the
     * client's directory.
     */
    private static Path path() {
        final class_310 client = class_310.method_1551();
        return (client == null ? Paths.get(".") : client.field_1697.toPath()).resolve("config").resolve("rte").resolve("client.json");
    }

    /** A missing file keeps the defaults; a key of the wrong type keeps that field's value. */
    public static void load() {
        final Path path = path();
        // On a first start save() writes the defaults here, and load() returns without reading
        // anything.
        if (!Files.exists(path)) {
            save();
            return;
        }
        try {
            // A root that is not a JSON object throws at this point, is logged below, and leaves
            // every field unchanged.
            final JsonObject root = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            // getFields lists only public fields. isValue then drops the final ones and any type
            // other than the four stored ones, and a key absent from the file leaves its field at
            // its current value.
            for (final Field field : ClientConfig.class.getFields()) {
                final JsonElement value = root.get(field.getName());
                if (value == null || !isValue(field)) {
                    continue;
                }
                // A value that cannot convert, such as text that is not a number for an int field,
                // throws here. Only that field keeps its value, and the loop moves on.
                try {
                    if (field.getType() == boolean.class) field.setBoolean(null, value.getAsBoolean());
                    else if (field.getType() == int.class) field.setInt(null, value.getAsInt());
                    else if (field.getType() == double.class) field.setDouble(null, value.getAsDouble());
                    else field.set(null, value.getAsString());
                } catch (RuntimeException ignored) {
                }
            }
            // This is the same group list save() uses, so the keys match; for example the roll
            // angle entry is read from "roll_angles.rotation".
            for (final EntryGroup group : new EntryGroup[]{new EntryGroup("direct_node_screen", directNodeScreenGroup), eyecandyScreenGroup, rollAnglesListEntryGroup}) {
                for (final Entry entry : group.entries) {
                    final JsonElement value = root.get(group.key + "." + entry.key);
                    // A value that is not an object is ignored. Inside an object, a missing "min",
                    // "max" or "step" keeps the current bound.
                    if (value != null && value.isJsonObject()) {
                        final JsonObject object = value.getAsJsonObject();
                        entry.min = object.has("min") ? object.get("min").getAsFloat() : entry.min;
                        entry.max = object.has("max") ? object.get("max").getAsFloat() : entry.max;
                        // A bound that is not a number throws out to the outer catch, so the two
                        // maps below are not restored in that case.
                        entry.step = object.has("step") ? object.get("step").getAsInt() : entry.step;
                    }
                }
            }
            // The maps are restored only when their keys are present. A key that is present but
            // does not hold an object throws to the outer catch.
            if (root.has("compatOwners")) {
                CompatArbiter.restore(readMap(root.getAsJsonObject("compatOwners")));
            }
            if (root.has("scriptEngineOverrides")) {
                ScriptEnginePolicy.restore(readMap(root.getAsJsonObject("scriptEngineOverrides")));
            }
        } catch (Exception exception) {
            // Fields and bounds already applied before the failure keep their new values.
            LOGGER.warn("Failed loading RTE client config:", exception);
        }
    }

    /**
     * Builds the JSON from nothing each time, so keys no longer backed by a field are dropped from
     * the file.
     */
    public static void save() {
        try {
            final JsonObject root = new JsonObject();
            for (final Field field : ClientConfig.class.getFields()) {
                if (!isValue(field)) continue;
                // Reading a static field through reflection boxes it. Integer and Double are both
                // Number, and a String field that holds null is left out of the file.
                final Object value = field.get(null);
                if (value instanceof Boolean) root.addProperty(field.getName(), (Boolean) value);
                else if (value instanceof Number) root.addProperty(field.getName(), (Number) value);
                else if (value != null) root.addProperty(field.getName(), value.toString());
            }
            // Keys must match the ones load() reads: the group key, a dot, then the entry key.
            for (final EntryGroup group : new EntryGroup[]{new EntryGroup("direct_node_screen", directNodeScreenGroup), eyecandyScreenGroup, rollAnglesListEntryGroup}) {
                for (final Entry entry : group.entries) {
                    final JsonObject object = new JsonObject();
                    object.addProperty("min", entry.min);
                    object.addProperty("max", entry.max);
                    object.addProperty("step", entry.step);
                    root.add(group.key + "." + entry.key, object);
                }
            }
            // Both maps are always written, as empty objects when they hold nothing.
            root.add("compatOwners", writeMap(CompatArbiter.snapshot()));
            root.add("scriptEngineOverrides", writeMap(ScriptEnginePolicy.snapshot()));
            final Path path = path();
            // Creates config/rte on first use so the write that follows has a parent directory.
            Files.createDirectories(path.getParent());
            AtomicFileWriter.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (Exception exception) {
            // Only logged; the settings in memory stay as they are.
            LOGGER.warn("Failed saving RTE client config:", exception);
        }
    }

    private static Map<String, String> readMap(JsonObject object) {
        final Map<String, String> map = new LinkedHashMap<>();
        // Each value must be a JSON primitive, or getAsString throws and the whole load falls to
        // its catch. The LinkedHashMap keeps the file's order.
        object.entrySet().forEach(entry -> map.put(entry.getKey(), entry.getValue().getAsString()));
        return map;
    }

    private static JsonObject writeMap(Map<String, String> map) {
        final JsonObject object = new JsonObject();
        map.forEach(object::addProperty);
        return object;
    }

    /**
     * Accepts a field only if it is static, not final, and one of the four stored types. This is
     * why LOGGER and the final entry groups never reach the value loops.
     */
    private static boolean isValue(Field field) {
        final int modifiers = field.getModifiers();
        final Class<?> type = field.getType();
        return Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                && (type == boolean.class || type == int.class || type == double.class || type == String.class);
    }
}
