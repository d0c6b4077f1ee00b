/*
 * Decides, for each compatibility domain, whether this mod's side of a feature runs, given which
 * rival mods are loaded. A choice can be stored for a whole domain in OWNERS or for one rival in
 * PER_MOD under a "domainKey@rival" key. Lookups take the per-rival choice first, then the domain
 * choice, then the enum default. snapshot and restore move both maps to and from a flat string
 * map, and two methods keep the vehicle-script domain in step with ClientConfig.jcmJsChoice.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.ClientConfig;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class CompatArbiter {
    public static final String OWNER_RTE = "rte";
    public static final String OWNER_OTHER = "other";
    public static final String OWNER_BOTH = "both";
    public static final String OWNER_DEDUPE = "dedupe";

    public static final String MOD_JCM = "jsblock";
    public static final String MOD_FANGSU = "fangsu";
    public static final String MOD_S1 = "s1mtraddon";

    public enum Domain {
        RAIL_ANGLE("railAngle", OWNER_RTE, MOD_FANGSU),
        NODE_PLACEMENT("nodePlacement", OWNER_RTE, MOD_FANGSU),
        RAIL_PREVIEW_ANGLE("railPreviewAngle", OWNER_RTE, MOD_FANGSU, MOD_JCM),
        RAIL_ONEWAY_ARROW("railOneWayArrow", OWNER_RTE, MOD_FANGSU, MOD_JCM),
        MESH_OPTIMIZE("meshOptimize", OWNER_OTHER, MOD_JCM),
        SCRIPT_VEHICLE("scriptVehicle", OWNER_DEDUPE, MOD_JCM),
        SCRIPT_EYECANDY("scriptEyecandy", OWNER_DEDUPE, MOD_JCM);

        public final String key;
        public final String defaultOwner;
        private final String[] rivals;

        Domain(String key, String defaultOwner, String... rivals) {
            this.key = key;
            this.defaultOwner = defaultOwner;
            this.rivals = rivals;
        }

        public String[] rivals() {
            return rivals.clone();
        }
    }

    private static final EnumMap<Domain, String> OWNERS = new EnumMap<>(Domain.class);
    private static final Map<String, Boolean> LOADED = new LinkedHashMap<>();
    private static final Map<String, String> PER_MOD = new LinkedHashMap<>();

    private CompatArbiter() {
    }

    public static boolean isModLoaded(String modId) {
        final Boolean cached = LOADED.get(modId);
        // The first answer for each id is cached for the rest of the run, including a false
        // produced by a failed lookup.
        if (cached != null) return cached;
        boolean loaded = false;
        try {
            Class<?> platform = Class.forName("dev.architectury.platform.Platform");
            loaded = (Boolean) platform.getMethod("isModLoaded", String.class).invoke(null, modId);
        } catch (Throwable ignore) {
            // Architectury missing or lookup failed: treat the mod as absent.
        }
        LOADED.put(modId, loaded);
        return loaded;
    }

    public static boolean hasRival(Domain domain) {
        for (String rival : domain.rivals) {
            if (isModLoaded(rival)) return true;
        }
        return false;
    }

    public static boolean anyRivalPresent() {
        // MOD_S1 is checked here although no Domain lists it as a rival, so it can trigger the
        // prompt without affecting owns.
        return isModLoaded(MOD_JCM) || isModLoaded(MOD_FANGSU)
                || isModLoaded(MOD_S1);
    }

    public static String ownerOf(Domain domain) {
        final String owner = OWNERS.get(domain);
        return owner == null ? domain.defaultOwner : owner;
    }

    public static String ownerOf(Domain domain, String rival) {
        // Reads keys such as "railPreviewAngle@jsblock"; with no entry it falls back to the domain
        // choice and then to the default.
        final String value = PER_MOD.get(domain.key + "@" + rival);
        return value == null ? ownerOf(domain) : value;
    }

    public static void setOwner(Domain domain, String owner) {
        // A domain-wide choice removes that domain's per-rival entries so it applies to every
        // rival; an unknown owner string becomes the domain default.
        OWNERS.put(domain, normalize(owner, domain.defaultOwner));
        for (String rival : domain.rivals) {
            PER_MOD.remove(domain.key + "@" + rival);
        }
    }

    public static void setOwner(Domain domain, String rival, String owner) {
        PER_MOD.put(domain.key + "@" + rival, normalize(owner, domain.defaultOwner));
    }

    public static boolean hasPerModChoice(Domain domain) {
        for (String rival : domain.rivals) {
            if (PER_MOD.containsKey(domain.key + "@" + rival)) return true;
        }
        return false;
    }

    public static boolean owns(Domain domain) {
        // Only a loaded rival set to "other" takes the domain away, while "both", "dedupe" and
        // "rte" all keep it; with fangsu absent, RAIL_ANGLE is owned whatever its choice.
        for (String rival : domain.rivals) {
            if (isModLoaded(rival) && OWNER_OTHER.equals(ownerOf(domain, rival))) return false;
        }
        return true;
    }

    public static void applyDefaults() {
        PER_MOD.clear();
        OWNERS.clear();
        for (Domain domain : Domain.values()) {
            // Every domain is filled explicitly, so OWNERS.containsKey is true afterwards.
            // adoptLegacyVehicleChoice then writes the default "dedupe" out as CHOICE_AUTO_DEDUPE
            // instead of reading the legacy value.
            OWNERS.put(domain, domain.defaultOwner);
        }
    }

    public static Map<String, String> snapshot() {
        final Map<String, String> map = new LinkedHashMap<>();
        for (Domain domain : Domain.values()) {
            map.put(domain.key, ownerOf(domain));
        }
        // Per-rival entries follow the domain keys, e.g. "scriptVehicle" -> "dedupe" then
        // "scriptVehicle@jsblock" -> "other", which is the layout restore reads back.
        map.putAll(PER_MOD);
        return map;
    }

    public static void restore(Map<String, String> map) {
        OWNERS.clear();
        PER_MOD.clear();
        if (map == null) return;
        for (Domain domain : Domain.values()) {
            final String owner = map.get(domain.key);
            if (owner != null) OWNERS.put(domain, normalize(owner, domain.defaultOwner));
            for (String rival : domain.rivals) {
                final String value = map.get(domain.key + "@" + rival);
                // Only keys for known domains and their listed rivals are read, and each value is
                // normalized before it is stored.
                if (value != null) PER_MOD.put(domain.key + "@" + rival, normalize(value, domain.defaultOwner));
            }
        }
    }

    public static void syncVehicleChoiceToLegacy() {
        final String owner = ownerOf(Domain.SCRIPT_VEHICLE, MOD_JCM);
        // "other" maps to CHOICE_DISABLE_RTE_JS, "dedupe" to CHOICE_AUTO_DEDUPE, and "rte" or
        // "both" to CHOICE_IGNORE.
        ClientConfig.jcmJsChoice = OWNER_OTHER.equals(owner) ? JcmCompat.CHOICE_DISABLE_RTE_JS
                : (OWNER_DEDUPE.equals(owner) ? JcmCompat.CHOICE_AUTO_DEDUPE : JcmCompat.CHOICE_IGNORE);
    }

    public static void adoptLegacyVehicleChoice() {
        // Once any vehicle choice is recorded it wins and is copied to the legacy field. Otherwise
        // the legacy value seeds the choice, and an unrecognised legacy value leaves both
        // unchanged.
        if (OWNERS.containsKey(Domain.SCRIPT_VEHICLE) || hasPerModChoice(Domain.SCRIPT_VEHICLE)) {
            syncVehicleChoiceToLegacy();
            return;
        }
        switch (ClientConfig.jcmJsChoice) {
            case JcmCompat.CHOICE_DISABLE_RTE_JS -> setOwner(Domain.SCRIPT_VEHICLE, OWNER_OTHER);
            case JcmCompat.CHOICE_IGNORE -> setOwner(Domain.SCRIPT_VEHICLE, OWNER_BOTH);
            case JcmCompat.CHOICE_AUTO_DEDUPE -> setOwner(Domain.SCRIPT_VEHICLE, OWNER_DEDUPE);
            default -> {
            }
        }
    }

    public static boolean shouldPrompt() {
        return !ClientConfig.compatAsked && anyRivalPresent();
    }

    private static String normalize(String value, String fallback) {
        if (value == null) return fallback;
        // The value is trimmed and lower-cased, so " Other " becomes "other"; anything outside the
        // four owner strings yields the fallback.
        final String lower = value.trim().toLowerCase(Locale.ROOT);
        return OWNER_RTE.equals(lower) || OWNER_OTHER.equals(lower)
                || OWNER_BOTH.equals(lower) || OWNER_DEDUPE.equals(lower)
                ? lower : fallback;
    }
}
