package cn.garvelio.rte.scripting.engine;

import java.util.Locale;

/**
 * Script engine choice. AUTO defers to the next setting in {@link ScriptEnginePolicy#resolve}.
 */
public enum ScriptEngineType {
    AUTO, RHINO, GRAAL;

    /** Case-insensitive; null, blank or unknown names give AUTO. */
    public static ScriptEngineType fromString(String name) {
        if (name == null) return AUTO;
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return AUTO;
        }
    }
}
