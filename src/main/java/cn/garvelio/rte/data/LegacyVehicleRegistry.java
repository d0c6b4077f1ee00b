/*
 * records metadata for legacy vehicles whose model is an obj file, read during import from a
 * vehicle json object and its model-properties json, and keeps it in one process-wide map keyed by
 * lower-cased train id. record builds one Definition holding a list of Parts and stores it only
 * once parsing has finished with at least one named part, so a failure part-way leaves nothing
 * behind for that train. get reads the same map and falls back to GangwayPolicy.normalise for ids
 * that miss; reset empties the map, while size and report read its count.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** legacy obj models encountered while importing - the per-part face offsets
 *  and door multipliers, kept as metadata. */
public final class LegacyVehicleRegistry {

    /** one part face from the legacy model_properties json. */
    public static final class Part {
        /** every legacy part name mapped to this face. */
        public final List<String> names = new ArrayList<>();
        /** face offsets, two floats each; a single zero offset when none are given. */
        public final List<float[]> positions = new ArrayList<>();
        /**
         * these defaults match the ones record applies when a key is absent from a part object.
         */
        public String renderStage = "EXTERIOR";
        public String whitelistedCars = "";
        public String blacklistedCars = "";
        public boolean mirror;
        public double doorXMultiplier;
        public double doorZMultiplier;
        public String doorOffset = "NONE";
        public String renderCondition = "ALL";
        public boolean skipIfTooFar;
    }

    /** one legacy vehicle's obj-relevant metadata. */
    public static final class Definition {
        /** legacy train id, lower-cased. */
        public final String trainId;
        /** obj model resource location, verbatim from the legacy config. */
        public final String modelLocation;
        /** legacy texture id. */
        public final String textureId;
        public final boolean flipV;
        public final double length;
        public final double width;
        public final String doorAnimationType;
        /**
         * filled by record after construction; a definition is only stored when this list is
         * non-empty.
         */
        public final List<Part> parts = new ArrayList<>();

        Definition(String trainId, String modelLocation, String textureId,
                   boolean flipV, double length, double width, String doorAnimationType) {
            this.trainId = trainId;
            this.modelLocation = modelLocation;
            this.textureId = textureId;
            this.flipV = flipV;
            this.length = length;
            this.width = width;
            this.doorAnimationType = doorAnimationType;
        }
    }

    /**
     * keyed by lower-cased train id; recording the same id again replaces the earlier definition.
     */
    private static final Map<String, Definition> DEFINITIONS = new ConcurrentHashMap<>();

    private LegacyVehicleRegistry() {
    }

    /** clears all recorded definitions. */
    public static void reset() {
        DEFINITIONS.clear();
    }

    public static int size() {
        return DEFINITIONS.size();
    }

    /** verbatim train lookup, then the canonical last-resort form. */
    public static Definition get(String trainId) {
        if (trainId == null) {
            return null;
        }
        // keys are stored lower-cased, so "Train_A" and "train_a" find the same entry.
        Definition direct = DEFINITIONS.get(trainId.toLowerCase(Locale.ROOT));
        if (direct != null) {
            return direct;
        }
        // only reached on a miss; the normalised form is used as the key exactly as returned, with
        // no lower-casing here.
        return DEFINITIONS.get(GangwayPolicy.normalise(trainId));
    }

    /** record one obj-based legacy train during import; non-obj trains are
     *  ignored. */
    public static void record(String trainId, JsonObject vehicle, JsonObject modelProperties) {
        if (trainId == null || vehicle == null || modelProperties == null) {
            return;
        }
        try {
            String model = string(vehicle, "model");
            // the suffix check ignores case, so "trains/a.OBJ" is accepted, while a missing or
            // non-string model ends the call with nothing stored.
            if (model == null || !model.toLowerCase(Locale.ROOT).endsWith(".obj")) {
                return;
            }
            // flipV is false when the key is absent, but a present value that can't be read as a
            // boolean throws and drops the whole train through the catch below; length and width
            // fall back to 0.
            Definition definition = new Definition(
                    trainId.toLowerCase(Locale.ROOT),
                    model,
                    string(vehicle, "texture_id"),
                    vehicle.has("flipV") && vehicle.get("flipV").getAsBoolean(),
                    number(modelProperties, "length", 0),
                    number(modelProperties, "width", 0),
                    orDefault(string(vehicle, "door_animation_type"), "STANDARD"));
            if (modelProperties.has("parts") && modelProperties.get("parts").isJsonArray()) {
                for (JsonElement e : modelProperties.getAsJsonArray("parts")) {
                    if (!e.isJsonObject()) {
                        continue;
                    }
                    JsonObject part = e.getAsJsonObject();
                    Part p = new Part();
                    // a part may give a single name, a names array, or both; all are collected,
                    // with the single name first.
                    String name = string(part, "name");
                    if (name != null) {
                        p.names.add(name);
                    }
                    if (part.has("names") && part.get("names").isJsonArray()) {
                        for (JsonElement n : part.getAsJsonArray("names")) {
                            // a names entry that can't be read as a string throws and drops the
                            // whole train, not just this part.
                            p.names.add(n.getAsString());
                        }
                    }
                    // a part with no names at all is dropped rather than stored.
                    if (p.names.isEmpty()) {
                        continue;
                    }
                    if (part.has("positions") && part.get("positions").isJsonArray()) {
                        for (JsonElement pos : part.getAsJsonArray("positions")) {
                            // entries with fewer than two values are ignored and anything past the
                            // second value is discarded, e.g. [1.5, 2, 9] becomes {1.5, 2}.
                            if (pos.isJsonArray() && pos.getAsJsonArray().size() >= 2) {
                                JsonArray coord = pos.getAsJsonArray();
                                p.positions.add(new float[]{coord.get(0).getAsFloat(), coord.get(1).getAsFloat()});
                            }
                        }
                    }
                    if (p.positions.isEmpty()) {
                        p.positions.add(new float[]{0, 0});
                    }
                    // stage, door_offset and render_condition are upper-cased so "exterior" and
                    // "EXTERIOR" end up equal; the car lists are kept verbatim.
                    p.renderStage = orDefault(string(part, "stage"), "EXTERIOR").toUpperCase(Locale.ROOT);
                    p.whitelistedCars = orDefault(string(part, "whitelisted_cars"), "");
                    p.blacklistedCars = orDefault(string(part, "blacklisted_cars"), "");
                    p.mirror = part.has("mirror") && part.get("mirror").getAsBoolean();
                    p.doorXMultiplier = number(part, "doorXMultiplier", 0);
                    p.doorZMultiplier = number(part, "doorZMultiplier", 0);
                    p.doorOffset = orDefault(string(part, "door_offset"), "NONE").toUpperCase(Locale.ROOT);
                    p.renderCondition = orDefault(string(part, "render_condition"), "ALL").toUpperCase(Locale.ROOT);
                    p.skipIfTooFar = part.has("skip_rendering_if_too_far")
                            && part.get("skip_rendering_if_too_far").getAsBoolean();
                    definition.parts.add(p);
                }
            }
            // the put runs last, so a definition is never stored half-built, and one whose parts
            // were all dropped is not stored at all.
            if (!definition.parts.isEmpty()) {
                DEFINITIONS.put(definition.trainId, definition);
            }
        } catch (Exception e) {
            RTE.LOGGER.warn("[LegacyVehicle] failed reading {}: {}", trainId, e.toString());
        }
    }

    /** logs how many definitions were captured, if any. */
    public static void report() {
        if (!DEFINITIONS.isEmpty()) {
            RTE.LOGGER.info("[LegacyVehicle] captured {} obj-based legacy vehicle definition(s)", DEFINITIONS.size());
        }
    }

    /**
     * returns null for a missing key or for an object, array or json null value, letting callers
     * apply their own default through orDefault.
     */
    private static String string(JsonObject o, String key) {
        try {
            return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * falls back both when the key is missing and when its value can't be read as a number, such
     * as a non-numeric string.
     */
    private static double number(JsonObject o, String key, double fallback) {
        try {
            return o.has(key) ? o.get(key).getAsDouble() : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String orDefault(String s, String fallback) {
        return s == null ? fallback : s;
    }
}
