/*
 * Loads vehicle light definitions from every resource namespace's RESOURCE_PATH file into a shared
 * entry list and answers per-vehicle lookups. reload clears the entries and the match cache,
 * reloads the overrides, then parses each file in sorted namespace order. Each parsed entry holds
 * its lowercased id patterns and a resolved Light, plus a mirrored twin when asked. lightsFor
 * consults the overrides first, then matches the id against every entry under the list's lock and
 * caches the result per id. The synchronized ENTRIES list and the concurrent CACHE are shared by
 * reload and lookups.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3300;

/**
 * Vehicle light table, read from {@value #RESOURCE_PATH} in every resource namespace.
 * <p>
 * Each file lists lights:
 * <pre>{@code
 * { "lights": [
 *     { "vehicles": ["type_9*"],     // or "vehicle"; a trailing * matches by prefix
 *       "mirrorX": true,             // also add a copy with x negated
 *       "type": "HEADLIGHT",         // HEADLIGHT|TAILLIGHT|BRAKE|DOOR|RUNNING|ALWAYS
 *       "pos": [x, y, z],            // vehicle-local
 *       "axis": [ax, ay, az],        // optional; defaults along z toward the lamp's end
 *       "color": "#FFD072",          // defaults per type
 *       "brightness": 1.0,
 *       "flareWidth": 1.1, "flareHeight": 1.1,
 *       "beamDiameter": 0.0, "beamLength": 0.0,
 *       "blink": [onMillis, offMillis] } ] }
 * }</pre>
 *
 * @see VehicleLightOverrides
 */
public final class VehicleLightRegistry {

    public static final String RESOURCE_PATH = "rte_vehicle_lights.json";

    public enum Type {
        HEADLIGHT, TAILLIGHT, BRAKE, DOOR, RUNNING, ALWAYS;

        /**
         * Unknown, misspelt or null names fall back to ALWAYS instead of dropping the light,
         * because the catch also takes the NullPointerException: " brake " gives BRAKE, "fog"
         * gives ALWAYS.
         */
        static Type parse(String value) {
            try {
                return valueOf(value.trim().toUpperCase(Locale.ROOT));
            } catch (Exception ignored) {
                return ALWAYS;
            }
        }
    }

    /**
     * A resolved light in vehicle-local units; the axis is the direction the lamp points.
     */
    public record Light(
            Type type, int rgb, float brightness,
            float x, float y, float z,
            float axisX, float axisY, float axisZ,
            float flareWidth, float flareHeight,
            float beamDiameter, float beamLength,
            int blinkOnMillis, int blinkOffMillis) {

        /**
         * A lamp at exactly z = 0 counts as front, the same split readLight uses when it picks the
         * default axis.
         */
        public boolean atFrontEnd() {
            return z >= 0;
        }

        /**
         * Only x and axisX flip, so a lamp at (0.8, 1, 5) aimed (0.1, 0, 1) gets a twin at (-0.8,
         * 1, 5) aimed (-0.1, 0, 1); everything else is kept.
         */
        Light mirrored() {
            return new Light(type, rgb, brightness, -x, y, z,
                    -axisX, axisY, axisZ,
                    flareWidth, flareHeight, beamDiameter, beamLength,
                    blinkOnMillis, blinkOffMillis);
        }
    }

    private record Entry(List<String> patterns, Light light) {}

    /**
     * Synchronized so that lightsFor can iterate under the list's lock while reload clears and
     * adds.
     */
    private static final List<Entry> ENTRIES = Collections.synchronizedList(new ArrayList<>());

    /** Match results per vehicle id; an empty list means no lights. */
    private static final Map<String, List<Light>> CACHE = new ConcurrentHashMap<>();

    private VehicleLightRegistry() {}

    /**
     * Drops only the cached matches; the parsed entries stay, and the next lightsFor recomputes
     * from them.
     */
    public static void clearCache() {
        CACHE.clear();
    }

    /**
     * The cache is cleared together with the entries so no lookup keeps returning lights from the
     * old table. The overrides reload even when the manager is null, in which case only overrides
     * can yield lights.
     */
    public static void reload(class_3300 resourceManager) {
        ENTRIES.clear();
        CACHE.clear();
        VehicleLightOverrides.load();
        if (resourceManager == null) {
            return;
        }
        int files = 0;
        // Sorting makes entry order, and so the order of returned lights, the same on every
        // reload; method_14489 yields every resource found at the location.
        for (String namespace : resourceManager.method_14487().stream().sorted().toList()) {
            var location = McCompat.id(namespace, RESOURCE_PATH);
            for (var resource : resourceManager.method_14489(location)) {
                // If parsing throws part way through a file, the entries already added from it
                // stay, but the file isn't counted.
                try (var reader = resource.method_43039()) {
                    parseFile(JsonParser.parseReader(reader).getAsJsonObject());
                    files++;
                } catch (Exception exception) {
                    RTE.LOGGER.warn("[VehicleLights] Failed to read {} from {}: {}",
                            location, resource.method_14480(), exception.toString());
                }
            }
        }
        // Logs only when at least one file parsed without an exception.
        if (files > 0) {
            RTE.LOGGER.info("[VehicleLights] Loaded {} light definitions from {} files",
                    ENTRIES.size(), files);
        }
    }

    /**
     * @return the vehicle's lights, or {@code null} when none are defined
     */
    public static List<Light> lightsFor(String vehicleId) {
        // An override replaces the table's lights.
        var override = VehicleLightOverrides.lightsFor(vehicleId);
        // A non-null override wins outright, whatever the table holds.
        if (override != null) {
            return override;
        }
        if (vehicleId == null || ENTRIES.isEmpty()) {
            return null;
        }
        // Keyed by the id as given, so ids differing only in case are matched and cached
        // separately.
        var cached = CACHE.get(vehicleId);
        if (cached != null) {
            // An empty cached list marks a vehicle already known to have no lights, and it is
            // reported as null.
            return cached.isEmpty() ? null : cached;
        }

        var id = vehicleId.toLowerCase(Locale.ROOT);
        var matched = new ArrayList<Light>();
        // Holding the list's lock keeps a concurrent reload from clearing or adding while this
        // loop runs.
        synchronized (ENTRIES) {
            for (var entry : ENTRIES) {
                for (var pattern : entry.patterns) {
                    if (matches(pattern, id)) {
                        matched.add(entry.light);
                        // Stop after the first matching pattern so an entry adds its light at most
                        // once.
                        break;
                    }
                }
            }
        }
        // The cached list is immutable, so callers can't alter what later lookups return.
        var result = List.copyOf(matched);
        CACHE.put(vehicleId, result);
        return result.isEmpty() ? null : result;
    }

    /** A trailing * matches by prefix; otherwise the id or its normalised form must equal the pattern. */
    private static boolean matches(String pattern, String id) {
        // Prefix match: "type_9*" matches "type_9" and "type_9a", and a lone "*" matches every id.
        if (pattern.endsWith("*")) {
            return id.startsWith(pattern.substring(0, pattern.length() - 1));
        }
        // Patterns are stored lowercased and lightsFor lowercases the id, so both sides compare in
        // lower case.
        return pattern.equals(id) || GangwayPolicy.normalise(id).equals(pattern);
    }

    private static void parseFile(JsonObject root) {
        // A file without a "lights" array adds nothing but still counts as loaded.
        if (!root.has("lights") || !root.get("lights").isJsonArray()) {
            return;
        }
        for (var element : root.getAsJsonArray("lights")) {
            if (!element.isJsonObject()) {
                continue;
            }
            var light = element.getAsJsonObject();
            var patterns = readPatterns(light);
            // A light with no patterns could never match, so it is skipped.
            if (patterns.isEmpty()) {
                continue;
            }
            var parsed = readLight(light);
            ENTRIES.add(new Entry(patterns, parsed));
            if (light.has("mirrorX") && light.get("mirrorX").getAsBoolean()) {
                ENTRIES.add(new Entry(patterns, parsed.mirrored()));
            }
        }
    }

    private static List<String> readPatterns(JsonObject light) {
        var patterns = new ArrayList<String>();
        // "vehicles" takes precedence when both keys are present.
        var element = light.has("vehicles") ? light.get("vehicles") : light.get("vehicle");
        if (element == null) {
            return patterns;
        }
        // An item that isn't a JSON primitive throws here, which ends the rest of the file through
        // reload's catch.
        if (element.isJsonArray()) {
            for (var item : element.getAsJsonArray()) {
                patterns.add(item.getAsString().trim().toLowerCase(Locale.ROOT));
            }
        } else {
            patterns.add(element.getAsString().trim().toLowerCase(Locale.ROOT));
        }
        // Blank patterns are dropped, so a light whose patterns are all blank is skipped by
        // parseFile.
        patterns.removeIf(String::isEmpty);
        return patterns;
    }

    /**
     * Missing fields take defaults, and negative sizes, brightness and blink times are clamped to
     * 0. For example, "pos" [0.5, 1, -6] with no "axis" gets axis (0, 0, -1), and "blink" [500.7,
     * 250] truncates to 500 on and 250 off.
     */
    public static Light readLight(JsonObject light) {
        var type = light.has("type") ? Type.parse(light.get("type").getAsString()) : Type.ALWAYS;
        var pos = readVector(light, "pos", 0, 1, 0);
        // The aim defaults to the lamp's end of the vehicle: +Z at the front, -Z at the rear.
        var axis = readVector(light, "axis", 0, 0, pos[2] < 0 ? -1 : 1);
        var blink = readVector(light, "blink", 0, 0, 0);
        // Headlights default to a larger flare (1.1) than every other type (0.8).
        float flareDefault = type == Type.HEADLIGHT ? 1.1F : 0.8F;
        return new Light(type, readColor(light, type), Math.max(0, readFloat(light, "brightness", 1)),
                pos[0], pos[1], pos[2],
                axis[0], axis[1], axis[2],
                Math.max(0, readFloat(light, "flareWidth", flareDefault)),
                Math.max(0, readFloat(light, "flareHeight", flareDefault)),
                Math.max(0, readFloat(light, "beamDiameter", 0)),
                Math.max(0, readFloat(light, "beamLength", 0)),
                Math.max(0, (int) blink[0]), Math.max(0, (int) blink[1]));
    }

    private static int readColor(JsonObject light, Type type) {
        // The type picks the colour used when "color" is missing or unparseable.
        int fallback = switch (type) {
            case BRAKE, TAILLIGHT -> 0xFF2A1A;   // red
            case DOOR -> 0xFFB020;               // amber
            default -> 0xFFF3DC;                 // warm white
        };
        if (!light.has("color")) return fallback;
        try {
            var hex = light.get("color").getAsString().trim();
            if (hex.startsWith("#")) hex = hex.substring(1);
            // "#FFD072" becomes 0xFFD072. The mask keeps 24 bits, so "1112233" gives 0x112233,
            // while eight digits above 7FFFFFFF overflow parseInt and fall back.
            return Integer.parseInt(hex, 16) & 0xFFFFFF;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * A missing key or a value that isn't numeric gives the fallback.
     */
    private static float readFloat(JsonObject object, String key, float fallback) {
        try {
            return object.has(key) ? object.get(key).getAsFloat() : fallback;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Missing, failing or extra components are handled per slot: "pos" [1] gives (1, 1, 0), a bad
     * item keeps that slot's default, and items past the third are ignored.
     */
    private static float[] readVector(JsonObject object, String key, float defaultX, float defaultY, float defaultZ) {
        var result = new float[] {defaultX, defaultY, defaultZ};
        if (!object.has(key) || !object.get(key).isJsonArray()) {
            return result;
        }
        var array = object.getAsJsonArray(key);
        for (int i = 0; i < Math.min(3, array.size()); i++) {
            try {
                result[i] = array.get(i).getAsFloat();
            } catch (Exception ignored) {
            }
        }
        return result;
    }
}
