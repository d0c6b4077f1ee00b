package cn.garvelio.rte.scripting.engine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per-script engine overrides, letting a specific script use a different engine than the
 * global default.
 *
 * <h2>Lookup precedence</h2>
 * Exact key → longest prefix match (patterns ending in {@code *}). Absent = inherit.
 */
public final class ScriptEnginePolicy {

    private static final Map<String, String> OVERRIDES = new LinkedHashMap<>();

    private ScriptEnginePolicy() {
    }

    /** Replace all overrides with {@code stored}. */
    public static void restore(Map<String, String> stored) {
        OVERRIDES.clear();
        if (stored == null) return;
        for (Map.Entry<String, String> entry : stored.entrySet()) {
            ScriptEngineType type = ScriptEngineType.fromString(entry.getValue());
            if (entry.getKey() == null || entry.getKey().isEmpty()) continue;
            OVERRIDES.put(entry.getKey(), type.name().toLowerCase());
        }
    }

    /** Snapshot the current map for persistence. */
    public static Map<String, String> snapshot() {
        return new LinkedHashMap<>(OVERRIDES);
    }

    /** Set or clear an override. Pass {@link ScriptEngineType#AUTO} to clear. */
    public static void set(String scriptKey, ScriptEngineType type) {
        if (scriptKey == null || scriptKey.isEmpty()) return;
        if (type == null || type == ScriptEngineType.AUTO) {
            OVERRIDES.remove(scriptKey);
        } else {
            OVERRIDES.put(scriptKey, type.name().toLowerCase());
        }
    }

    /** Clear every override. */
    public static void clear() {
        OVERRIDES.clear();
    }

    /**
     * Most-specific override for a given key, or {@link ScriptEngineType#AUTO} if nothing
     * matches. Includes the {@code *} wildcard.
     */
    public static ScriptEngineType overrideFor(String scriptKey) {
        if (scriptKey == null || OVERRIDES.isEmpty()) return ScriptEngineType.AUTO;

        // Lookup order: exact > longest prefix > wildcard. We implement prefix matching
        // generically — wildcard `*` is just the empty-prefix case that loses to everything
        // else by being shortest.
        String exact = OVERRIDES.get(scriptKey);
        if (exact != null) return ScriptEngineType.fromString(exact);

        String bestPrefix = null;
        String bestPrefixValue = null;
        for (Map.Entry<String, String> entry : OVERRIDES.entrySet()) {
            String prefix = entry.getKey();
            if (!prefix.endsWith("*")) continue;
            String trimmed = prefix.substring(0, prefix.length() - 1);
            if (!scriptKey.startsWith(trimmed)) continue;
            if (bestPrefix == null || trimmed.length() > bestPrefix.length() - 1) {
                bestPrefix = prefix;
                bestPrefixValue = entry.getValue();
            }
        }
        if (bestPrefixValue != null) return ScriptEngineType.fromString(bestPrefixValue);

        return ScriptEngineType.AUTO;
    }

    /**
     * Resolve a script's effective engine, walking (in order): per-script override →
     * {@code globalDefault} → resource pack's {@code engineName}.
     */
    public static ScriptEngineType resolve(String scriptKey, String globalDefault, String resourcePackEngineName) {
        ScriptEngineType override = overrideFor(scriptKey);
        if (override != ScriptEngineType.AUTO) return override;

        ScriptEngineType globalEngine = ScriptEngineType.fromString(globalDefault);
        if (globalEngine != ScriptEngineType.AUTO) return globalEngine;

        return ScriptEngineType.fromString(resourcePackEngineName);
    }
}
