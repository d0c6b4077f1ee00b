/*
 * Keeps depot rail rules in one static map from depot id to rail id to a Rule, where a missing
 * entry means NONE. get, set and cycle read and change this shared map. bindStorage points the
 * class at a JSON file and replaces the in-memory rules with its contents, and save writes the map
 * back to that file. Until bindStorage is called, save does nothing. unbindStorage drops the path
 * and all rules without writing them.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DepotRailRules {
    /**
     * The declaration order matches cycle's sequence NONE, VIA, BANNED and back to NONE.
     */
    public enum Rule { NONE, VIA, BANNED }

    /**
     * Both levels are ConcurrentHashMap, which rejects null keys. set and load never store NONE
     * and never keep an empty inner map.
     */
    private static final Map<Long, Map<String, Rule>> RULES = new ConcurrentHashMap<>();
    /**
     * While this is null, save returns early and load leaves the rules empty.
     */
    private static Path storagePath;

    private DepotRailRules() {
    }

    public static Rule get(long depotId, String railId) {
        // A null rail reads as NONE, because the lookup below would throw on a null key in a
        // ConcurrentHashMap.
        if (railId == null) {
            return Rule.NONE;
        }
        Map<String, Rule> depotRules = RULES.get(depotId);
        if (depotRules == null) {
            return Rule.NONE;
        }
        return depotRules.getOrDefault(railId, Rule.NONE);
    }

    public static boolean isBanned(long depotId, String railId) {
        return get(depotId, railId) == Rule.BANNED;
    }

    public static boolean isVia(long depotId, String railId) {
        return get(depotId, railId) == Rule.VIA;
    }

    public static void set(long depotId, String railId, Rule rule) {
        // A null rail is ignored rather than stored, since ConcurrentHashMap cannot hold a null
        // key.
        if (railId == null) {
            return;
        }
        // NONE is stored as absence. The depot's map is dropped once its last rail is removed, so
        // depotsWithRules lists only depots that still have rules.
        if (rule == Rule.NONE) {
            Map<String, Rule> depotRules = RULES.get(depotId);
            if (depotRules != null) {
                depotRules.remove(railId);
                if (depotRules.isEmpty()) {
                    RULES.remove(depotId);
                }
            }
        } else {
            // computeIfAbsent creates the depot's map atomically on the first VIA or BANNED rule.
            RULES.computeIfAbsent(depotId, ignored -> new ConcurrentHashMap<>())
                    .put(railId, rule);
        }
    }

    public static Rule cycle(long depotId, String railId) {
        // Example: a rail currently VIA becomes BANNED and is stored. A BANNED rail becomes NONE,
        // which removes its entry.
        Rule next = switch (get(depotId, railId)) {
            case NONE -> Rule.VIA;
            case VIA -> Rule.BANNED;
            case BANNED -> Rule.NONE;
        };
        set(depotId, railId, next);
        return next;
    }

    public static void clearDepot(long depotId) {
        RULES.remove(depotId);
    }

    public static Set<Long> depotsWithRules() {
        // Returns a snapshot copy, so the caller cannot change RULES and does not see later
        // changes.
        return Collections.unmodifiableSet(new HashSet<>(RULES.keySet()));
    }

    public static Map<String, Rule> rulesOf(long depotId) {
        Map<String, Rule> depotRules = RULES.get(depotId);
        // The copy and the Map.of() fallback are both read-only. An unknown depot yields an empty
        // map, not null.
        return depotRules == null ? Map.of() : Collections.unmodifiableMap(new HashMap<>(depotRules));
    }

    /** Replaces all rules with the given ones, skipping empty depots. */
    public static void replaceAll(Map<Long, Map<String, Rule>> source) {
        RULES.clear();
        source.forEach((depotId, depotRules) -> {
            if (depotRules != null && !depotRules.isEmpty()) {
                // The inner map is copied, so later edits to source do not reach RULES.
                RULES.put(depotId, new ConcurrentHashMap<>(depotRules));
            }
        });
    }

    public static void bindStorage(Path path) {
        // Loading replaces whatever rules were held in memory with the file's contents.
        storagePath = path;
        load();
    }

    public static void unbindStorage() {
        // Rules are cleared without writing, so call save first if changes must persist.
        storagePath = null;
        RULES.clear();
    }

    private static void load() {
        // Clearing first means a missing file leaves no rules. It also means a parse failure
        // leaves no rules.
        RULES.clear();
        if (storagePath == null || !Files.isRegularFile(storagePath)) {
            return;
        }
        try {
            // Expected shape: {"12": {"via": ["r1"], "banned": ["r2"]}}, with depot ids as string
            // keys.
            JsonObject root = JsonParser.parseString(Files.readString(storagePath, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (String depotKey : root.keySet()) {
                final long depotId;
                try {
                    // Keys that are not valid longs are skipped, not treated as errors.
                    depotId = Long.parseLong(depotKey);
                } catch (NumberFormatException ignored) {
                    continue;
                }
                Map<String, Rule> depotRules = new ConcurrentHashMap<>();
                JsonObject entry = root.getAsJsonObject(depotKey);
                // VIA is read before BANNED, so a rail listed in both arrays ends up BANNED.
                for (Rule rule : new Rule[] { Rule.VIA, Rule.BANNED }) {
                    String key = rule.name().toLowerCase(Locale.ROOT);
                    if (entry.has(key)) {
                        JsonArray array = entry.getAsJsonArray(key);
                        for (int i = 0; i < array.size(); i++) {
                            depotRules.put(array.get(i).getAsString(), rule);
                        }
                    }
                }
                if (!depotRules.isEmpty()) {
                    RULES.put(depotId, depotRules);
                }
            }
            RTE.LOGGER.info("[DepotRailRules] loaded rules for {} depots", RULES.size());
        } catch (Exception e) {
            // Any exception is logged. Depots read before the failure stay loaded.
            RTE.LOGGER.error("[DepotRailRules] failed to load {}", storagePath, e);
        }
    }

    public static void save() {
        if (storagePath == null) {
            return;
        }
        JsonObject root = new JsonObject();
        // Writes the same via/banned shape that load reads.
        RULES.forEach((depotId, depotRules) -> {
            JsonArray via = new JsonArray();
            JsonArray banned = new JsonArray();
            depotRules.forEach((railId, rule) -> {
                if (rule == Rule.VIA) {
                    via.add(railId);
                } else if (rule == Rule.BANNED) {
                    banned.add(railId);
                }
            });
            // Depots with no VIA or BANNED entries are left out. Such a depot can hold only NONE
            // values, which replaceAll can copy in.
            if (via.isEmpty() && banned.isEmpty()) {
                return;
            }
            JsonObject entry = new JsonObject();
            if (!via.isEmpty()) {
                entry.add("via", via);
            }
            if (!banned.isEmpty()) {
                entry.add("banned", banned);
            }
            root.add(Long.toString(depotId), entry);
        });
        try {
            Path parent = storagePath.getParent();
            if (parent != null) {
                // Creates missing parent directories so the first save to a new location works.
                Files.createDirectories(parent);
            }
            // The whole file is rewritten on each save. An IOException is logged and the in-memory
            // rules are kept.
            Files.writeString(storagePath, root.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            RTE.LOGGER.error("[DepotRailRules] failed to save {}", storagePath, e);
        }
    }
}
