/*
 * Loads scripted custom trains from custom resource JSON files in every resource namespace, builds
 * one script holder per train, and registers each holder under many alias ids so that lookups by
 * differently spelled ids reach the same holder. init clears all per-load state, then reads the
 * official resource stacks before the pending-migration stacks. Both passes share one set of
 * loaded ids, so the first definition of an id wins. Each custom_trains entry is also passed to
 * the gangway, legacy vehicle, reverse fallback and lamp recorders, whether or not it has scripts.
 * getScript resolves an id through its alias set and caches the result; the cache is cleared on
 * each registration.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.gfxext.util.ResourceUtil;
import cn.garvelio.rte.render.integration.MtrModelRegistryUtil;
import cn.garvelio.rte.render.train.LegacyLampReader;
import cn.garvelio.rte.scripting.ScriptHolderBase;
import cn.garvelio.rte.scripting.ScriptHolderClient;
import cn.garvelio.rte.scripting.engine.ScriptEnginePolicy;
import cn.garvelio.rte.scripting.engine.ScriptEngineType;
import cn.garvelio.rte.scripting.util.ScriptResourceUtil;
import cn.garvelio.rte.util.JcmCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.apache.commons.io.IOUtils;

public class ScriptedCustomTrains {
    private static final String CUSTOM_RESOURCES = "mtr_custom_resources.json";
    private static final String CUSTOM_RESOURCES_PENDING_MIGRATION = "mtr_custom_resources_pending_migration.json";
    /**
     * Ids that start with this prefix also get an alias with it removed; ids without it get a
     * prefixed alias.
     */
    private static final String CUSTOM_TRAIN_ID_PREFIX = "mtr_custom_train_";
    private static final String[] MTR4_LEGACY_VARIATIONS = new String[]{"trailer", "cab_1", "cab_2", "cab_3"};
    /**
     * Identity mapping, so an id such as "x_cab_1" gains the alias "x@definition@_cab_1".
     */
    private static final Map<String, String> MTR4_VARIATION_TO_DEFINITION_VARIATIONS = Map.of(
            "trailer", "trailer",
            "cab_1", "cab_1",
            "cab_2", "cab_2",
            "cab_3", "cab_3"
    );
    /**
     * Many-to-one mapping: both "head_2" and "end_1" map to "cab_2", so "x_end_1" yields
     * "x@definition@_cab_2". In reverse, "x@definition@_cab_2" yields both "x_head_2" and
     * "x_end_1".
     */
    private static final Map<String, String> MTR4_PROPERTY_TO_DEFINITION_VARIATIONS = Map.of(
            "common", "trailer",
            "head_1", "cab_1",
            "head_2", "cab_2",
            "end_1", "cab_2",
            "end_2", "cab_3"
    );

    /**
     * Reverse lookup: sanitized location → original raw path.
     */
    public static String rawPathOf(class_2960 sanitized) {
        // Returns null for locations that were never parsed here, or whose parsed form matched the
        // lowercased input.
        return LEGACY_RAW_PATHS.get(sanitized);
    }

    /**
     * Parse a raw file path into a location with a sanitized path,
     * remembering the original text when it differs.
     */
    public static class_2960 parseLegacyLocation(String raw) {
        // A null input is treated as an empty string, so it still produces a location instead of
        // failing.
        String s = raw == null ? "" : raw.trim();
        String lower = s.toLowerCase(Locale.ROOT);
        // Only a colon after the first character splits off a namespace. For ":foo" the whole
        // text, colon included, becomes the path under "minecraft".
        int colonIndex = lower.indexOf(':');
        String namespace = colonIndex > 0 ? lower.substring(0, colonIndex) : "minecraft";
        namespace = namespace.replaceAll("[^a-z0-9._-]", "_");
        if (namespace.isEmpty()) {
            namespace = "minecraft";
        }

        String inputPath = colonIndex > 0 ? lower.substring(colonIndex + 1) : lower;
        String path = ResourceUtil.normalizeResourcePath(inputPath);

        var id = McCompat.id(namespace, path);
        // Compares with the lowercased input, so a difference only in case is not recorded.
        // "foo.js" is recorded because its id prints as "minecraft:foo.js". The stored value keeps
        // the trimmed text in its original casing.
        if (!id.toString().equals(lower)) {
            LEGACY_RAW_PATHS.put(id, s);
        }
        return id;
    }

    /**
     * Several alias keys point to the same holder, so the values are not distinct.
     */
    public static final Map<String, ScriptHolderBase> SCRIPTED_TRAINS = new LinkedHashMap<>();
    /**
     * Alias sets depend only on the id string, so init does not clear them and they stay valid
     * across reloads.
     */
    private static final Map<String, Set<String>> ALIAS_CACHE = new ConcurrentHashMap<>();
    /**
     * Stores Optional because ConcurrentHashMap rejects null values; an empty Optional caches a
     * miss.
     */
    private static final Map<String, Optional<ScriptHolderBase>> SCRIPT_LOOKUP_CACHE = new ConcurrentHashMap<>();
    private static final Map<class_2960, String> LEGACY_RAW_PATHS = new ConcurrentHashMap<>();

    public static void init(class_3300 resourceManager) {
        // Copies the values into a HashSet so that a holder registered under several aliases is
        // closed only once.
        new HashSet<>(SCRIPTED_TRAINS.values()).forEach(ScriptHolderBase::close);
        SCRIPTED_TRAINS.clear();
        SCRIPT_LOOKUP_CACHE.clear();
        GangwayPolicy.reset();
        LegacyVehicleRegistry.reset();
        LegacyReverseFallback.reset();
        LegacyLampReader.reset();
        // With no resource manager, the call only clears state and loads nothing.
        if (resourceManager == null) {
            return;
        }
        // This check runs after the resets, so disabling scripts leaves no stale holders behind.
        if (JcmCompat.shouldDisableRteJs()) {
            RTE.LOGGER.info("[ScriptedCustomTrains] RTE JS disabled by user choice (JCM detected), skipping custom train scripts");
            return;
        }
        List<Map.Entry<class_2960, class_3298>> officialResources = getResourceStacks(resourceManager, CUSTOM_RESOURCES);
        List<Map.Entry<class_2960, class_3298>> pendingResources = getResourceStacks(resourceManager, CUSTOM_RESOURCES_PENDING_MIGRATION);
        Set<String> loadedTrainIds = new LinkedHashSet<>();
        // Official resources load first. An id they load is skipped when the pending-migration
        // files list it again, because both calls share loadedTrainIds.
        loadCustomTrains(resourceManager, officialResources, loadedTrainIds, false);
        loadCustomTrains(resourceManager, pendingResources, loadedTrainIds, true);
        GangwayPolicy.report();
        LegacyVehicleRegistry.report();
        // The alias count is the number of registry keys, which is larger than the number of
        // distinct trains.
        RTE.LOGGER.info(
                "[ScriptedCustomTrains] namespaces={} officialStacks={} pendingStacks={} loadedTrainIds={} aliasCount={}",
                resourceManager.method_14487().size(),
                officialResources.size(),
                pendingResources.size(),
                loadedTrainIds.size(),
                SCRIPTED_TRAINS.size());
        RTE.LOGGER.debug("[ScriptedCustomTrains] loaded ids={}", loadedTrainIds);
    }

    /**
     * 捕获旧版车辆 model_properties 并采集灯光逆推数据。
     */
    private static void rte$recordLegacyVehicle(
            class_3300 resourceManager,
            String trainId,
            JsonObject vehicle
    ) {
        // Every failure, including a bad path, a missing file or invalid JSON, is swallowed so
        // that recording never stops the train from loading.
        try {
            if (!vehicle.has("model_properties")) {
                return;
            }
            // Goes through parseLegacyLocation, so a model_properties path that was sanitized
            // keeps its raw text for rawPathOf.
            var mpId = parseLegacyLocation(vehicle.get("model_properties").getAsString());
            String mpJson = ResourceUtil.readResource(resourceManager, mpId);
            if (mpJson == null || mpJson.isEmpty()) {
                return;
            }
            JsonObject mpRoot = JsonParser.parseString(mpJson).getAsJsonObject();
            // All three recorders receive the same parsed model_properties root.
            LegacyVehicleRegistry.record(trainId, vehicle, mpRoot);
            LegacyReverseFallback.record(trainId, vehicle, mpRoot);
            LegacyLampReader.record(resourceManager, trainId, vehicle, mpRoot);
        } catch (Exception ignored) {
            // 旧版车辆/灯光采集为尽力而为，解析失败不应阻断常规载入。
        }
    }

    /**
     * Namespaces are sorted to give a fixed load order. Every resource stack entry at each
     * location is added, so when several packs provide the same file, all of them are loaded.
     */
    private static List<Map.Entry<class_2960, class_3298>> getResourceStacks(class_3300 resourceManager, String path) {
        List<Map.Entry<class_2960, class_3298>> resources = new ArrayList<>();
        resourceManager.method_14487().stream().sorted().forEach(namespace -> {
            class_2960 location = McCompat.id(namespace, path);
            resourceManager.method_14489(location).forEach(resource ->
                    resources.add(new AbstractMap.SimpleImmutableEntry<>(location, resource)));
        });
        return resources;
    }

    /**
     * Binds MTR4-style data: vehicleScripts maps a script id to a list of script locations, and
     * each vehicle refers to one of these by scriptId.
     */
    private static void loadMtr4VehicleScripts(class_3300 resourceManager, JsonObject resourceJson, Set<String> loadedTrainIds) {
        Map<String, List<String>> scriptIdToLocations = new LinkedHashMap<>();
        // Any malformed entry here drops the whole vehicleScripts binding for this file, not just
        // that entry.
        try {
            JsonArray vehicleScripts = resourceJson.get("vehicleScripts").getAsJsonArray();
            for (JsonElement element : vehicleScripts) {
                JsonObject scriptJson = element.getAsJsonObject();
                if (!scriptJson.has("id") || !scriptJson.has("scriptLocations")) {
                    continue;
                }

                List<String> locations = new ArrayList<>();
                for (JsonElement locationElement : scriptJson.get("scriptLocations").getAsJsonArray()) {
                    locations.add(locationElement.getAsString());
                }
                // Script ids with no locations are left out. A repeated id replaces the earlier
                // list.
                if (!locations.isEmpty()) {
                    scriptIdToLocations.put(scriptJson.get("id").getAsString(), locations);
                }
            }
        } catch (Exception e) {
            RTE.LOGGER.error("[ScriptedCustomTrains] Failed reading vehicleScripts", e);
            return;
        }

        if (scriptIdToLocations.isEmpty()) {
            return;
        }

        // This read is outside the try blocks. If "vehicles" is not an array, the exception
        // reaches the per-file catch in loadCustomTrains.
        for (JsonElement element : resourceJson.get("vehicles").getAsJsonArray()) {
            final String vehicleId;
            final List<String> locations;
            try {
                JsonObject vehicleJson = element.getAsJsonObject();
                if (!vehicleJson.has("id") || !vehicleJson.has("scriptId")) {
                    continue;
                }
                vehicleId = vehicleJson.get("id").getAsString();
                locations = scriptIdToLocations.get(vehicleJson.get("scriptId").getAsString());
            } catch (Exception ignored) {
                continue;
            }
            // Vehicles that point to an unknown scriptId, or whose id is already loaded, are
            // skipped.
            if (locations == null || loadedTrainIds.contains(vehicleId)) {
                continue;
            }

            try {
                // Passes an empty pack engine name, because MTR4 vehicles have no per-pack engine
                // field.
                ScriptEngineType configuredEngine = ScriptEnginePolicy.resolve(vehicleId, ClientConfig.scriptEngine, "");
                ScriptHolderBase scriptContext = new ScriptHolderClient(configuredEngine);
                Map<class_2960, String> scripts = new LinkedHashMap<>();
                for (String location : locations) {
                    class_2960 scriptLocation = parseLegacyLocation(location);
                    scripts.put(scriptLocation, ScriptResourceUtil.readScriptSource(resourceManager, scriptLocation));
                }
                // Uses an empty JSON object as the script config; the four names are the entry
                // points the holder is given.
                scriptContext.load("Train " + vehicleId, "Train", resourceManager, scripts, new JsonObject(), vehicleId, "create", "render", "dispose", "use");
                registerScript(vehicleId, scriptContext);
                loadedTrainIds.add(vehicleId);
                RTE.LOGGER.debug("[ScriptedCustomTrains] MTR4 vehicleScript bound: {} -> {}", vehicleId, locations);
            } catch (Exception e) {
                RTE.LOGGER.error("Reading MTR4 scripted vehicle: " + vehicleId, e);
            }
        }
    }

    /**
     * Each resource file has its own try block, so one unreadable file is logged and recorded as a
     * loading error, and the next file still loads.
     */
    private static void loadCustomTrains(class_3300 resourceManager, List<Map.Entry<class_2960, class_3298>> resources, Set<String> loadedTrainIds, boolean skipDuplicates) {
        for (Map.Entry<class_2960, class_3298> entry : resources) {
            try (InputStream inputStream = entry.getValue().method_14482()) {
                JsonObject resourceJson = JsonParser.parseString(IOUtils.toString(inputStream, StandardCharsets.UTF_8)).getAsJsonObject();
                // The MTR4 binding runs before custom_trains in the same file. An id it loads is
                // therefore skipped by the custom_trains loop.
                if (resourceJson.has("vehicles") && resourceJson.has("vehicleScripts")) {
                    loadMtr4VehicleScripts(resourceManager, resourceJson, loadedTrainIds);
                }

                if (!resourceJson.has("custom_trains")) {
                    continue;
                }

                resourceJson.get("custom_trains").getAsJsonObject().entrySet().forEach(train -> {
                    try {
                        JsonObject vehicleJson = train.getValue().getAsJsonObject();
                        // The recorders run before the script and duplicate checks, so entries
                        // without scripts, and ids already loaded, are still recorded.
                        GangwayPolicy.record(train.getKey(), vehicleJson);
                        rte$recordLegacyVehicle(resourceManager, train.getKey(), vehicleJson);
                        if (!vehicleJson.has("script_files") && !vehicleJson.has("script_texts")) {
                            return;
                        }

                        String trainId = train.getKey();

                        // The first definition of an id wins, across files and across both passes.
                        if (loadedTrainIds.contains(trainId)) {
                            return;
                        }

                        String packEngineName = vehicleJson.has("engine") ? vehicleJson.get("engine").getAsString() : "";
                        ScriptHolderBase scriptContext = new ScriptHolderClient(ScriptEnginePolicy.resolve(train.getKey(), ClientConfig.scriptEngine, packEngineName));
                        Map<class_2960, String> scripts = new LinkedHashMap<>();

                        // Inline texts are added before files, and the LinkedHashMap keeps that
                        // order. Keys use the namespace of the JSON file: in namespace "pack", the
                        // second text of train "t" becomes "pack:script_texts/t/1".
                        if (vehicleJson.has("script_texts")) {
                            JsonArray scriptTexts = vehicleJson.get("script_texts").getAsJsonArray();
                            for (int i = 0; i < scriptTexts.size(); i++) {
                                scripts.put(McCompat.id(entry.getKey().method_12836(), "script_texts/" + trainId + "/" + i), scriptTexts.get(i).getAsString());
                            }
                        }

                        if (vehicleJson.has("script_files")) {
                            JsonArray scriptFiles = vehicleJson.get("script_files").getAsJsonArray();
                            for (int i = 0; i < scriptFiles.size(); i++) {
                                class_2960 scriptLocation = parseLegacyLocation(scriptFiles.get(i).getAsString());
                                scripts.put(scriptLocation, ScriptResourceUtil.readScriptSource(resourceManager, scriptLocation));
                            }
                        }

                        GangwayPolicy.recordScriptSources(trainId, scripts.values());

                        // Unlike the MTR4 path, the train's own JSON object is passed as the
                        // script config.
                        scriptContext.load("Train " + train.getKey(), "Train", resourceManager, scripts, vehicleJson, train.getKey(), "create", "render", "dispose", "use");
                        registerScript(trainId, scriptContext);
                        loadedTrainIds.add(trainId);
                    } catch (Exception e) {
                        RTE.LOGGER.error("Reading scripted custom train: " + train.getKey(), e);
                        MtrModelRegistryUtil.recordLoadingError("Failed loading scripted custom train " + train.getKey(), e);
                    }
                });
            } catch (Exception e) {
                RTE.LOGGER.error("Failed reading custom resources: " + entry.getKey(), e);
                MtrModelRegistryUtil.recordLoadingError("Failed reading custom resources " + entry.getKey(), e);
            }
        }
    }

    /**
     * Registers the holder under every alias. A later train whose alias set overlaps an earlier
     * one replaces it for the shared keys.
     */
    private static void registerScript(String trainId, ScriptHolderBase scriptContext) {
        Set<String> aliases = getTrainIdAliases(trainId);
        aliases.forEach(id -> SCRIPTED_TRAINS.put(id, scriptContext));
        // Clears the lookup cache because entries cached earlier, including misses, may now
        // resolve to this holder.
        SCRIPT_LOOKUP_CACHE.clear();
    }

    /**
     * A null id skips the cache, which cannot hold null keys, and returns a fresh empty set.
     */
    public static Set<String> getTrainIdAliases(String trainId) {
        if (trainId == null) {
            return computeTrainIdAliases(null);
        }
        return ALIAS_CACHE.computeIfAbsent(trainId, id -> Collections.unmodifiableSet(computeTrainIdAliases(id)));
    }

    /**
     * Order matters, because lookupScript returns the first alias that is registered. For
     * "MyTrain" the set begins "MyTrain", "mytrain", then the four "mytrain@definition@_..."
     * forms, then "mtr:mytrain". After those come "mtr_custom_train_mytrain", its four suffixed
     * variants, and its definition forms.
     */
    private static Set<String> computeTrainIdAliases(String trainId) {
        Set<String> aliases = new LinkedHashSet<>();
        addTrainIdAlias(aliases, trainId);
        if (trainId == null) {
            return aliases;
        }

        String lowerCaseTrainId = trainId.toLowerCase(Locale.ROOT);
        addTrainIdAlias(aliases, lowerCaseTrainId);
        getDefinitionBaseAliases(lowerCaseTrainId).forEach(alias -> addTrainIdAlias(aliases, alias));
        getMtr4DefinitionAliases(lowerCaseTrainId).forEach(alias -> addTrainIdAlias(aliases, alias));

        int namespaceIndex = lowerCaseTrainId.indexOf(':');
        // A namespace is stripped only when the colon is not the last character.
        if (namespaceIndex >= 0 && namespaceIndex < lowerCaseTrainId.length() - 1) {
            String unprefixedTrainId = lowerCaseTrainId.substring(namespaceIndex + 1);
            addTrainIdAlias(aliases, unprefixedTrainId);
            getDefinitionBaseAliases(unprefixedTrainId).forEach(alias -> addTrainIdAlias(aliases, alias));
            getMtr4DefinitionAliases(unprefixedTrainId).forEach(alias -> addTrainIdAlias(aliases, alias));
        } else if (!lowerCaseTrainId.isEmpty()) {
            addTrainIdAlias(aliases, "mtr:" + lowerCaseTrainId);
        }

        if (lowerCaseTrainId.startsWith(CUSTOM_TRAIN_ID_PREFIX)) {
            String legacyTrainId = lowerCaseTrainId.substring(CUSTOM_TRAIN_ID_PREFIX.length());
            if (!legacyTrainId.isEmpty()) {
                addTrainIdAlias(aliases, legacyTrainId);
                getDefinitionBaseAliases(legacyTrainId).forEach(alias -> addTrainIdAlias(aliases, alias));
                getMtr4DefinitionAliases(legacyTrainId).forEach(alias -> addTrainIdAlias(aliases, alias));
            }
        } else {
            // Only unprefixed ids get the prefixed form and its variation suffixes. This keeps
            // prefixes from stacking.
            String prefixedTrainId = CUSTOM_TRAIN_ID_PREFIX + lowerCaseTrainId;
            addTrainIdAlias(aliases, prefixedTrainId);
            for (String variation : MTR4_LEGACY_VARIATIONS) {
                addTrainIdAlias(aliases, prefixedTrainId + "_" + variation);
            }
            getMtr4DefinitionAliases(prefixedTrainId).forEach(alias -> addTrainIdAlias(aliases, alias));
        }

        return aliases;
    }

    private static Set<String> getDefinitionBaseAliases(String trainId) {
        Set<String> aliases = new LinkedHashSet<>();
        final String definitionMarker = "@definition@_";
        int markerIndex = trainId.indexOf(definitionMarker);
        if (markerIndex < 0) {
            return aliases;
        }

        String base = trainId.substring(0, markerIndex);
        String definitionVariation = trainId.substring(markerIndex + definitionMarker.length());
        addTrainIdAlias(aliases, base);
        addTrainIdAlias(aliases, CUSTOM_TRAIN_ID_PREFIX + base);
        addTrainIdAlias(aliases, base + "_" + definitionVariation);
        addTrainIdAlias(aliases, CUSTOM_TRAIN_ID_PREFIX + base + "_" + definitionVariation);

        MTR4_PROPERTY_TO_DEFINITION_VARIATIONS.forEach((legacySuffix, mappedVariation) -> {
            if (mappedVariation.equals(definitionVariation)) {
                addTrainIdAlias(aliases, base + "_" + legacySuffix);
                addTrainIdAlias(aliases, CUSTOM_TRAIN_ID_PREFIX + base + "_" + legacySuffix);
            }
        });

        return aliases;
    }

    /**
     * Null or empty ids are ignored. Each id is added as given, lowercased, and without its
     * namespace when it has one.
     */
    private static void addTrainIdAlias(Set<String> aliases, String trainId) {
        if (trainId == null || trainId.isEmpty()) {
            return;
        }

        aliases.add(trainId);
        String lowerCaseTrainId = trainId.toLowerCase(Locale.ROOT);
        aliases.add(lowerCaseTrainId);
        int namespaceIndex = lowerCaseTrainId.indexOf(':');
        if (namespaceIndex >= 0 && namespaceIndex < lowerCaseTrainId.length() - 1) {
            aliases.add(lowerCaseTrainId.substring(namespaceIndex + 1));
        }
    }

    /**
     * Ids that already contain the marker get no aliases, so markers never stack. For "x_end_2"
     * this adds the four "x_end_2@definition@_..." forms and "x@definition@_cab_3".
     */
    private static Set<String> getMtr4DefinitionAliases(String trainId) {
        Set<String> aliases = new LinkedHashSet<>();
        if (trainId.contains("@definition@")) {
            return aliases;
        }

        for (String variation : MTR4_LEGACY_VARIATIONS) {
            aliases.add(trainId + "@definition@_" + variation);
        }
        MTR4_VARIATION_TO_DEFINITION_VARIATIONS.forEach((legacySuffix, definitionVariation) -> {
            String suffix = "_" + legacySuffix;
            if (trainId.endsWith(suffix)) {
                aliases.add(trainId.substring(0, trainId.length() - suffix.length()) + "@definition@_" + definitionVariation);
            }
        });
        MTR4_PROPERTY_TO_DEFINITION_VARIATIONS.forEach((legacySuffix, definitionVariation) -> {
            String suffix = "_" + legacySuffix;
            if (trainId.endsWith(suffix)) {
                aliases.add(trainId.substring(0, trainId.length() - suffix.length()) + "@definition@_" + definitionVariation);
            }
        });
        return aliases;
    }

    /**
     * Misses are cached as an empty Optional. A null id skips the cache and finds nothing, because
     * its alias set is empty.
     */
    public static ScriptHolderBase getScript(String trainId) {
        if (trainId == null) {
            return lookupScript(null);
        }
        return SCRIPT_LOOKUP_CACHE.computeIfAbsent(trainId, id -> Optional.ofNullable(lookupScript(id))).orElse(null);
    }

    /**
     * Tries aliases in insertion order, so the exact id is checked before any derived form.
     */
    private static ScriptHolderBase lookupScript(String trainId) {
        for (String alias : getTrainIdAliases(trainId)) {
            ScriptHolderBase scriptHolder = SCRIPTED_TRAINS.get(alias);
            if (scriptHolder != null) {
                return scriptHolder;
            }
        }
        return null;
    }

    /**
     * Counts alias keys, not distinct trains.
     */
    public static int getScriptCount() {
        return SCRIPTED_TRAINS.size();
    }

    /**
     * Returns a copy, so later reloads do not change what the caller holds.
     */
    public static Set<String> getRegisteredIdsSnapshot() {
        return new LinkedHashSet<>(SCRIPTED_TRAINS.keySet());
    }

    /**
     * map runs only when the key is present. With Gson, a member stored as JSON null still counts
     * as present and is passed to map.
     */
    public static <T> T getOrDefault(JsonObject jsonObject, String key, T orElse, Function<JsonElement, T> map) {
        if (jsonObject.has(key)) {
            return map.apply(jsonObject.get(key));
        } else {
            return orElse;
        }
    }
}
