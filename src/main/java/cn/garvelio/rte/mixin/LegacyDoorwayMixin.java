/*
 * Changes JSON by hooking the first three JsonReader(JsonElement) constructions, by ordinal,
 * inside the legacy convert lambdas. Ordinal 0 only logs. Ordinal 1 remaps display types, logs,
 * and stores the parts object in a static field. Ordinal 2 fills positionsFlipped, records
 * definition signatures, and uses any stored parts object to add DOORWAY parts. All edits change
 * the JSON objects in place, and each hook returns the element it was given. Static fields are
 * shared across calls: the pending parts object, the RTE_DEFS map and the log counters. The flow
 * relies on ordinal 1 running before ordinal 2 within one conversion.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.mtr.legacy.resource.LegacyVehicleResource;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Adjusts the JSON that legacy vehicle conversion feeds into {@code JsonReader}:
 * normalises legacy display types, fills missing flipped position definitions and
 * synthesises deduplicated DOORWAY parts for models that declare none. Also logs
 * a limited amount of diagnostics.
 *
 * The model properties (ordinal 1) are held until the position definitions
 * (ordinal 2) are seen, since the DOORWAY synthesis needs both.
 */
@Mixin(value = LegacyVehicleResource.class, remap = false)
public class LegacyDoorwayMixin {

    /**
     * Appended to the lambda names so each target picks one method by name and signature:
     * JsonObject, JsonObject, ResourceProvider and JsonObject, returning VehicleModel.
     */
    @Unique private static final String MODEL_LAMBDA_DESCRIPTOR = "(Lorg/mtr/libraries/com/google/gson/JsonObject;Lorg/mtr/libraries/com/google/gson/JsonObject;Lorg/mtr/resource/ResourceProvider;Lorg/mtr/libraries/com/google/gson/JsonObject;)Lorg/mtr/resource/VehicleModel;";
    @Unique private static final String MODEL_LAMBDA_1 = "lambda$convert$1" + MODEL_LAMBDA_DESCRIPTOR;
    @Unique private static final String MODEL_LAMBDA_2 = "lambda$convert$2" + MODEL_LAMBDA_DESCRIPTOR;

    /**
     * Counts models that received synthesised doorways. Only the first 20 are logged.
     */
    private static int rte$synthesisedModels = 0;

    /**
     * ordinal = 1 picks the second JsonReader(JsonElement) call in each listed method. require = 0
     * means a method without one is skipped and nothing fails.
     */
    @ModifyArg(
            method = {"lambda$convert$3", MODEL_LAMBDA_1, MODEL_LAMBDA_2},
            at = @At(value = "INVOKE", target = "Lorg/mtr/core/serializer/JsonReader;<init>(Lorg/mtr/libraries/com/google/gson/JsonElement;)V", ordinal = 1),
            index = 0,
            require = 0
    )
    private static JsonElement rte$prepareModelProperties(JsonElement jsonElement) {
        // Any failure is logged and swallowed, so conversion goes on with the element as it
        // stands.
        try {
            if (jsonElement != null && jsonElement.isJsonObject()) {
                rte$normaliseDisplayTypes(jsonElement.getAsJsonObject());  // remap legacy display type names
                rte$reportDisplayParts(jsonElement.getAsJsonObject());     // limited diagnostics of display parts
                // If another ordinal-1 call comes before an ordinal-2 call, it replaces this
                // object. The next ordinal-2 call from any listed method takes whatever is stored
                // here.
                RTE_PENDING_PARTS = jsonElement.getAsJsonObject();         // consumed at ordinal 2
            }
        } catch (Throwable t) {
            RTE.LOGGER.warn("[LegacyDoorway] preparation failed", t);
        }
        return jsonElement;
    }

    /** Legacy displayType values and the names they are rewritten to. */
    private static final Map<String, String> RTE_DISPLAY_TYPE_ALIASES = Map.of(
            "NEXT_STATION_PLAIN", "NEXT_STATION",
            "NEXT_STATION_NORMAL", "NEXT_STATION",
            "NEXT_STATION_HK", "NEXT_STATION_MTR"
    );
    /**
     * Rises on every rewrite, but only the first 8 rewrites are logged.
     */
    private static int rte$displayAliasCount = 0;

    private static void rte$normaliseDisplayTypes(JsonObject root) {
        // Missing, null or non-array parts leave the object unchanged.
        if (root == null || !root.has("parts") || !root.get("parts").isJsonArray()) return;
        for (JsonElement el : root.getAsJsonArray("parts")) {
            if (!el.isJsonObject()) continue;
            JsonObject part = el.getAsJsonObject();
            if (!part.has("displayType")) continue;
            String type = rte$string(part, "displayType");
            if (type == null) continue;
            // The lookup ignores case, so next_station_hk becomes NEXT_STATION_MTR. Values not in
            // the map, such as NEXT_STATION, are left as they are.
            String fixed = RTE_DISPLAY_TYPE_ALIASES.get(type.toUpperCase(Locale.ROOT));
            if (fixed == null) continue;
            part.addProperty("displayType", fixed);
            // The pre-increment means rewrites 1 to 8 are logged and later ones are not, though
            // the counter keeps rising.
            if (++rte$displayAliasCount <= 8) {
                RTE.LOGGER.info("[LegacyDisplay] displayType {} -> {}", type, fixed);
            }
        }
    }

    private static int rte$displayReports = 0;

    /**
     * Diagnostics: logs the number of converted parts that look like displays and
     * the first three of them, for at most three models.
     */
    private static void rte$reportDisplayParts(JsonObject root) {
        // Once three models have been reported, this returns at once and skips the scan.
        if (rte$displayReports >= 3 || !root.has("parts") || !root.get("parts").isJsonArray()) return;
        StringBuilder sb = new StringBuilder();
        int shown = 0, total = 0;
        for (JsonElement el : root.getAsJsonArray("parts")) {
            if (!el.isJsonObject()) continue;
            JsonObject part = el.getAsJsonObject();
            // A part counts if it has a displayType or display key, or if its type is exactly
            // DISPLAY. rte$string gives null for non-string types, so that test then fails.
            if (!part.has("displayType") && !part.has("display") && !"DISPLAY".equals(rte$string(part, "type"))) continue;
            total++;
            if (shown < 3) {
                shown++;
                sb.append(part).append(System.lineSeparator());
            }
        }
        // A model with no display-like parts does not use up one of the three reports, because the
        // counter is raised only after total is found to be non-zero.
        if (total == 0) return;
        rte$displayReports++;
        RTE.LOGGER.info("[LegacyDisplay] converted parts with display: {}{}{}", total, System.lineSeparator(), sb.toString().trim());
    }

    /**
     * Shared by both peek hooks, so at most 6 matching arguments are logged across ordinals 0 and
     * 2.
     */
    private static int rte$otherArgReports = 0;

    /** Diagnostics only: logs the first {@code JsonReader} argument when it mentions 224. */
    @ModifyArg(
            method = {"lambda$convert$3", MODEL_LAMBDA_1, MODEL_LAMBDA_2},
            at = @At(value = "INVOKE", target = "Lorg/mtr/core/serializer/JsonReader;<init>(Lorg/mtr/libraries/com/google/gson/JsonElement;)V", ordinal = 0),
            index = 0, require = 0
    )
    private static JsonElement rte$peekArg0(JsonElement jsonElement) { rte$peek("ordinal0", jsonElement); return jsonElement; }

    /**
     * ordinal = 2 is the third JsonReader(JsonElement) call, whose argument holds
     * positionDefinitions.
     */
    @ModifyArg(
            method = {"lambda$convert$3", MODEL_LAMBDA_1, MODEL_LAMBDA_2},
            at = @At(value = "INVOKE", target = "Lorg/mtr/core/serializer/JsonReader;<init>(Lorg/mtr/libraries/com/google/gson/JsonElement;)V", ordinal = 2),
            index = 0, require = 0
    )
    private static JsonElement rte$peekArg2(JsonElement jsonElement) {
        // Filling first lets RTE_DEFS and the doorway keys see the generated positionsFlipped
        // arrays, when the fix is enabled, rather than placeholders.
        rte$fillFlippedPositions(jsonElement);     // fill positionsFlipped before capture
        rte$captureDefs(jsonElement);              // positionDefinitions (positions/positionsFlipped) of this argument
        // The field is cleared before synthesis, so a stored parts object is used by one ordinal-2
        // call only.
        if (RTE_PENDING_PARTS != null) {
            JsonObject parts = RTE_PENDING_PARTS;
            RTE_PENDING_PARTS = null;
            rte$synthesiseDoorways(parts, jsonElement);   // jsonElement holds the position definitions
            rte$reportPartOffsets(parts);
        }
        rte$peek("ordinal2", jsonElement);
        return jsonElement;
    }

    /**
     * Maps each definition name seen to its positions/flip text. It is never cleared, so a later
     * definition with the same name replaces the earlier one. rte$reportPartOffsets reads it to
     * resolve names.
     */
    private static final Map<String, String> RTE_DEFS = new java.util.HashMap<>();

    private static void rte$captureDefs(JsonElement jsonElement) {
        if (jsonElement == null || !jsonElement.isJsonObject()) return;
        JsonObject root = jsonElement.getAsJsonObject();
        if (!root.has("positionDefinitions") || !root.get("positionDefinitions").isJsonArray()) return;
        for (JsonElement d : root.getAsJsonArray("positionDefinitions")) {
            if (!d.isJsonObject()) continue;
            JsonObject def = d.getAsJsonObject();
            if (!def.has("name")) continue;
            String name = def.get("name").getAsString();
            // Example: positions [{"x":1}] with no positionsFlipped is stored as [{"x":1}]/flip?.
            String pos = (def.has("positions") ? def.get("positions").toString() : "?") + "/flip"
                    + (def.has("positionsFlipped") ? def.get("positionsFlipped").toString() : "?");
            RTE_DEFS.put(name, pos);
        }
    }

    private static void rte$peek(String where, JsonElement jsonElement) {
        // Stops after 6 logs. The check is a plain substring search, so text such as 2240 or 1.224
        // also matches.
        if (rte$otherArgReports >= 6 || jsonElement == null) return;
        String s = jsonElement.toString();
        if (!s.contains("224")) return;
        rte$otherArgReports++;
        RTE.LOGGER.info("[LegacyArg] {} contains 224, length {} chars, key={} fragment={}",
                where, s.length(),
                jsonElement.isJsonObject() ? jsonElement.getAsJsonObject().keySet() : "(not an object)",
                s.length() > 900 ? s.substring(0, 900) + "…" : s);
    }

    /**
     * Counts models logged by rte$reportPartOffsets. Logging stops once it reaches 8.
     */
    private static int rte$offsetReports = 0;

    /** Diagnostics: logs parts named out1/crt3 with their stage and resolved position definitions. */
    private static void rte$reportPartOffsets(JsonObject root) {
        if (rte$offsetReports >= 8 || !root.has("parts") || !root.get("parts").isJsonArray()) return;
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (JsonElement el : root.getAsJsonArray("parts")) {
            // Once 12 parts have been shown, the rest of the elements are skipped.
            if (!el.isJsonObject() || shown >= 12) continue;
            JsonObject part = el.getAsJsonObject();
            String names = part.has("names") ? part.get("names").toString() : "";
            // Matches on the serialised names array, so substrings such as out10 or xcrt3 also
            // match.
            if (!names.contains("out1") && !names.contains("crt3")) continue;
            String stage = rte$string(part, "renderStage");
            shown++;
            StringBuilder off = new StringBuilder();
            if (part.has("positionDefinitions") && part.get("positionDefinitions").isJsonArray()) {
                for (JsonElement n : part.getAsJsonArray("positionDefinitions")) {
                    // Names resolve through RTE_DEFS, which the same ordinal-2 call filled just
                    // before. Entries that cannot be read as strings are skipped.
                    try { off.append(RTE_DEFS.getOrDefault(n.getAsString(), "<unresolved>")).append(' '); } catch (Exception ignored) {}
                }
            }
            sb.append("   names=").append(part.has("names") ? part.get("names") : "?").append(" stage=").append(stage)
              .append(" offset=").append(off.toString().trim()).append(System.lineSeparator());
        }
        if (shown == 0) return;
        rte$offsetReports++;
        // all root properties except the parts
        JsonObject arg2Root = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            if (!"parts".equals(entry.getKey())) arg2Root.add(entry.getKey(), entry.getValue());
        }
        // Root properties that serialise to more than 1200 characters are cut off with an
        // ellipsis.
        String root2 = arg2Root.size() == 0 ? "(empty)" : arg2Root.toString();
        RTE.LOGGER.info("[LegacyOffsets] length={} width={}{}{}{}rootProps={}",
                root.has("length") ? root.get("length") : "?", root.has("width") ? root.get("width") : "?",
                System.lineSeparator(), sb.toString().trim(), System.lineSeparator(),
                root2.length() > 1200 ? root2.substring(0, 1200) + "…" : root2);
    }

    /**
     * Works on a deep copy, so the source part in the parts array keeps its type and display data.
     * The copy keeps names, positionDefinitions and other keys, but always gets condition NORMAL,
     * stage EXTERIOR and zero door multipliers.
     */
    private static JsonObject rte$derive(JsonObject part, String type) {
        JsonObject out = part.deepCopy();
        out.addProperty("type", type);
        out.addProperty("condition", "NORMAL");
        out.addProperty("renderStage", "EXTERIOR");
        out.addProperty("doorXMultiplier", 0);
        out.addProperty("doorZMultiplier", 0);
        out.remove("displayType");                        // no display data on the derived part
        out.remove("displayOptions");
        out.remove("displayDefaultText");
        return out;
    }

    /**
     * Counts calls that filled at least one definition. Only the first 8 such calls are logged.
     */
    private static int rte$flippedFilled = 0;

    /**
     * Fills {@code positionsFlipped} on every position definition that has
     * non-empty {@code positions} but no non-empty {@code positionsFlipped}.
     * With mode {@code off} nothing is done; with {@code mirror} X/Z of the copy
     * are negated; with any other mode the copy equals the original.
     */
    private static void rte$fillFlippedPositions(JsonElement jsonElement) {
        // Read on every call, so each conversion uses the current config value.
        String mode = cn.garvelio.rte.ClientConfig.legacyFlippedPositionFix;
        // A null mode is treated like off.
        if (mode == null || "off".equalsIgnoreCase(mode) || jsonElement == null || !jsonElement.isJsonObject()) return;
        boolean mirror = "mirror".equalsIgnoreCase(mode);
        JsonObject root = jsonElement.getAsJsonObject();
        if (!root.has("positionDefinitions") || !root.get("positionDefinitions").isJsonArray()) return;
        int filled = 0;
        for (JsonElement el : root.getAsJsonArray("positionDefinitions")) {
            if (!el.isJsonObject()) continue;
            JsonObject def = el.getAsJsonObject();
            if (!def.has("positions") || !def.get("positions").isJsonArray()) continue;
            JsonArray positions = def.getAsJsonArray("positions");
            // A positionsFlipped that is present but empty, or not an array, counts as missing and
            // is replaced.
            boolean hasFlipped = def.has("positionsFlipped") && def.get("positionsFlipped").isJsonArray()
                    && !def.getAsJsonArray("positionsFlipped").isEmpty();
            // Empty positions are skipped because there is nothing to copy.
            if (hasFlipped || positions.isEmpty()) continue;
            // The copy leaves the original positions array unchanged when X and Z are negated.
            JsonArray flipped = positions.deepCopy();
            if (mirror) {
                for (JsonElement pe : flipped) {
                    if (!pe.isJsonObject()) continue;
                    JsonObject p = pe.getAsJsonObject();
                    for (String axis : new String[]{"x", "z"}) {
                        // Example in mirror mode: {"x":1.5,"y":0,"z":-2} becomes
                        // {"x":-1.5,"y":0,"z":2.0}. A coordinate that does not parse as a number
                        // is left as copied.
                        if (p.has(axis)) try { p.addProperty(axis, -p.get(axis).getAsDouble()); } catch (Exception ignored) {}
                    }
                }
            }
            def.add("positionsFlipped", flipped);
            filled++;
        }
        if (filled > 0 && ++rte$flippedFilled <= 8) {
            RTE.LOGGER.info("[LegacyFlipFix] mode={} filled positionsFlipped for {} position definitions", mode, filled);
        }
    }

    /**
     * Parts object stored by the ordinal-1 hook and taken by the next ordinal-2 hook. Null means
     * nothing is waiting.
     */
    private static JsonObject RTE_PENDING_PARTS = null;

    /**
     * Adds deduplicated DOORWAY parts derived from the NORMAL parts that carry a
     * non-zero {@code doorXMultiplier} or {@code doorZMultiplier}, unless the model
     * already has a DOORWAY part. Parts are grouped by their resolved position
     * definitions (or names) and door direction; per group the part with the best
     * render stage is used. At most 64 parts are added.
     */
    private static void rte$synthesiseDoorways(JsonObject root, JsonElement jsonElement) {
        try {
            // When disabled, the parts object that the caller already took is dropped, and no
            // doorways are added for this model.
            if (!cn.garvelio.rte.ClientConfig.legacyDoorways) return;
            if (root == null || !root.has("parts") || !root.get("parts").isJsonArray()) return;
            JsonArray parts = root.getAsJsonArray("parts");
            for (JsonElement el : parts) {
                if (el.isJsonObject() && "DOORWAY".equals(rte$string(el.getAsJsonObject(), "type"))) {
                    return;   // DOORWAY parts already present - do not synthesise duplicates
                }
            }
            // Resolving names to signatures lets parts that name different definitions with the
            // same positions share one key.
            Map<String, String> defs = rte$definitionSignatures(jsonElement);
            Map<String, JsonObject> best = new LinkedHashMap<>();
            for (JsonElement el : parts) {
                if (!el.isJsonObject()) continue;
                JsonObject part = el.getAsJsonObject();
                double xMultiplier = rte$number(part, "doorXMultiplier");
                double zMultiplier = rte$number(part, "doorZMultiplier");
                // Missing or non-numeric multipliers read as 0 through rte$number.
                if (xMultiplier == 0 && zMultiplier == 0) continue;   // not a door part
                String type = rte$string(part, "type");
                // A part without a string type is treated as NORMAL. Any other explicit type is
                // skipped.
                if (type != null && !"NORMAL".equals(type)) continue;
                String key = rte$openingKey(part, xMultiplier, zMultiplier, defs);
                JsonObject previous = best.get(key);
                // Strict < keeps the first part seen when priorities tie. The LinkedHashMap keeps
                // keys in first-seen order, so added doorways follow the order of the parts.
                if (previous == null || rte$stagePriority(part) < rte$stagePriority(previous)) best.put(key, part);
            }
            int added = 0;
            for (JsonObject chosen : best.values()) {
                // New parts go to the end of the parts array only after grouping is done. Groups
                // past the 64th in key order are dropped.
                if (added >= 64) break;
                parts.add(rte$derive(chosen, "DOORWAY"));
                added++;
            }
            if (added > 0 && ++rte$synthesisedModels <= 20) {
                RTE.LOGGER.info("[LegacyDoorway] synthesised {} deduplicated DOORWAY parts (total parts now {})", added, parts.size());
            }
        } catch (Throwable t) {
            RTE.LOGGER.warn("[LegacyDoorway] synthesis failed", t);
        }
    }

    /** positionDefinitions name -> its positions/positionsFlipped signature. */
    private static Map<String, String> rte$definitionSignatures(JsonElement jsonElement) {
        // Missing positions or positionsFlipped become [], where RTE_DEFS uses ?. Example:
        // positions [{"x":1}] with no positionsFlipped gives [{"x":1}]/flip[].
        Map<String, String> m = new java.util.HashMap<>();
        if (jsonElement == null || !jsonElement.isJsonObject()) return m;
        JsonObject root = jsonElement.getAsJsonObject();
        if (!root.has("positionDefinitions") || !root.get("positionDefinitions").isJsonArray()) return m;
        for (JsonElement d : root.getAsJsonArray("positionDefinitions")) {
            if (!d.isJsonObject()) continue;
            JsonObject def = d.getAsJsonObject();
            String name = rte$string(def, "name");
            if (name == null) continue;
            String sig = (def.has("positions") ? def.get("positions").toString() : "[]")
                    + "/flip" + (def.has("positionsFlipped") ? def.get("positionsFlipped").toString() : "[]");
            m.put(name, sig);
        }
        return m;
    }

    /** Dedup key: resolved position definitions (or names) plus door direction. */
    private static String rte$openingKey(JsonObject part, double xMultiplier, double zMultiplier, Map<String, String> defs) {
        StringBuilder key = new StringBuilder();
        if (part.has("positionDefinitions") && part.get("positionDefinitions").isJsonArray()) {
            for (JsonElement name : part.getAsJsonArray("positionDefinitions")) {
                try {
                    // A defined name adds its signature and an undefined name adds itself. An
                    // entry that is not a string adds its raw JSON.
                    String n = name.getAsString();
                    key.append(defs.getOrDefault(n, n)).append('|');
                } catch (Exception ignored) {
                    key.append(name).append('|');
                }
            }
        }
        // Names are used only when no positionDefinitions entry was added, so parts with different
        // definitions never merge by name.
        if (key.length() == 0 && part.has("names") && part.get("names").isJsonArray()) {
            for (JsonElement name : part.getAsJsonArray("names")) key.append(name).append('|');
        }
        // Only the sign of the direction matters, so multipliers 0.5 and 2 both give 1.0. Example:
        // one definition with signature S, x 2 and z 0 gives the key S|1.0/0.0.
        return key.append(Math.signum(xMultiplier)).append('/').append(Math.signum(zMultiplier)).toString();
    }

    /** Lower is preferred: exterior, then interior, then any other stage. */
    private static int rte$stagePriority(JsonObject part) {
        String stage = rte$string(part, "renderStage");
        return "EXTERIOR".equals(stage) ? 0 : "INTERIOR".equals(stage) ? 1 : 2;
    }

    // Tolerant lookups: absent fields or fields of the wrong type yield defaults.
    private static String rte$string(JsonObject o, String k) {
        // A number primitive returns its text, so 5 gives "5". Objects, arrays and JSON null give
        // null.
        try { return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : null; } catch (Exception e) { return null; }
    }
    private static double rte$number(JsonObject o, String k) {
        // A string primitive that parses as a number counts, so "1.5" gives 1.5. Anything else
        // gives 0, which the doorway scan treats as no door.
        try { return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : 0; } catch (Exception e) { return 0; }
    }
}
