/*
 * Strips inline script keys from every custom train object that lacks script_id, changing the
 * given JSON root in place. It returns how many trains lost at least one key.
 */
package cn.garvelio.rte.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class LegacyScriptHandoff {

    // Inline script keys stripped from custom trains that have no script_id.
    private static final String[] INLINE_SCRIPT_KEYS = {"script_files", "script_texts", "script_input"};

    private LegacyScriptHandoff() {
    }

    public static int stripInlineScripts(JsonObject root) {
        // A null root or a missing or non-object custom_trains changes nothing and returns 0.
        if (root == null) {
            return 0;
        }

        final JsonElement customTrains = root.get("custom_trains");

        if (customTrains == null || !customTrains.isJsonObject()) {
            return 0;
        }

        int handedOff = 0;

        for (final Map.Entry<String, JsonElement> entry : customTrains.getAsJsonObject().entrySet()) {
            final JsonElement value = entry.getValue();

            if (value == null || !value.isJsonObject()) {
                continue;
            }

            final JsonObject train = value.getAsJsonObject();

            if (train.has("script_id")) {
                // Trains with a script_id are left untouched.
                continue;
            }

            boolean removed = false;

            for (final String key : INLINE_SCRIPT_KEYS) {
                // The compound |= keeps the loop removing every key even after one removal
                // succeeds.
                removed |= train.remove(key) != null;
            }

            // Counts trains, not removed keys.
            if (removed) {
                handedOff++;
            }
        }

        return handedOff;
    }
}
