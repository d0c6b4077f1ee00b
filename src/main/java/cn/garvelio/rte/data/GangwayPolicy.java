package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

/**
 * Centralised gangway decisions.
 *
 * <p>RTE draws the coupled caps / gangways for every train it manages by default. It is
 * suppressed only for a train whose script sources call {@code drawConnModel} /
 * {@code drawConnStretchTexture}, i.e. whose model draws its own gangway geometry.
 *
 * <p>Separately, the declared {@code gangway_connection_id} of each variation and an explicit
 * {@code has_gangway_connection: false} opt-out are recorded for lookup.
 *
 * <p>The decision is per vehicle id, not per car: every car using a vehicle id shares it.
 */
public final class GangwayPolicy {
    /** Variation ids whose scripts draw their own gangway. */
    private static final java.util.Set<String> SELF_HANDLED = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());
    /** Every variation id recorded from a vehicle JSON. */
    private static final java.util.Set<String> LEGACY_FORMAT = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());
    /** Variation ids whose vehicle JSON explicitly opts out of any gangway. */
    private static final java.util.Set<String> NO_GANGWAY = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());
    /** Lowercased variation id → the gangway connection id it declares, without {@code .png}. */
    private static final java.util.Map<String, String> CONNECTION_IDS = new java.util.concurrent.ConcurrentHashMap<>();

    private GangwayPolicy() {
    }

    /**
     * Both caches are cleared along with the sets; otherwise cached answers would outlive the data
     * they were computed from.
     */
    public static void reset() {
        SELF_HANDLED.clear();
        LEGACY_FORMAT.clear();
        NO_GANGWAY.clear();
        CONNECTION_IDS.clear();
        LOOKUP_CACHE.clear();
        LEGACY_CACHE.clear();
    }

    /**
     * Per-id cache of {@link #isLegacyFormat}, avoiding the synchronised {@code contains}
     * and {@link #normalise} on repeated calls. Cleared on {@link #reset}.
     */
    private static final java.util.Map<String, Boolean> LEGACY_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether this id, or its normalised form, was recorded from a vehicle JSON. */
    public static boolean isLegacyFormat(String id) {
        // While nothing is recorded, the answer is false and nothing is cached.
        if (id == null || LEGACY_FORMAT.isEmpty()) {
            return false;
        }
        // The cache is keyed by the raw id, so "Foo" and "foo" get separate entries with the same
        // answer.
        final Boolean cached = LEGACY_CACHE.get(id);
        if (cached != null) {
            return cached;
        }
        // Tries the lowercased id, then the normalised one. For example,
        // "MTR_CUSTOM_TRAIN_x_cab_1" also matches a recorded "x".
        final boolean legacy = LEGACY_FORMAT.contains(id.toLowerCase(java.util.Locale.ROOT))
                || LEGACY_FORMAT.contains(normalise(id));
        LEGACY_CACHE.put(id, legacy);
        return legacy;
    }

    private static final String CUSTOM_PREFIX = "mtr_custom_train_";

    /**
     * Record a train variation from its vehicle JSON: its id, its declared connection id,
     * an explicit gangway opt-out and whether its scripts draw their own gangway.
     */
    public static void record(String trainId, com.google.gson.JsonObject vehicleJson) {
        if (trainId == null || vehicleJson == null) {
            return;
        }
        // Every set stores lowercased ids, so every lookup lowercases or normalises before calling
        // contains.
        LEGACY_FORMAT.add(trainId.toLowerCase(java.util.Locale.ROOT));
        recordConnectionId(trainId, vehicleJson);
        // An explicit "this car never has a gangway" opinion.
        if (rte$declaresNoGangway(vehicleJson)) {
            NO_GANGWAY.add(trainId.toLowerCase(java.util.Locale.ROOT));
        }
        // Only vehicles whose scripts draw their own gangway are self-handled.
        if (!declaresOwnGangway(vehicleJson)) {
            return;
        }
        SELF_HANDLED.add(trainId.toLowerCase(java.util.Locale.ROOT));
    }

    /** Capture the declared {@code gangway_connection_id}, when present and non-blank. */
    private static void recordConnectionId(String trainId, com.google.gson.JsonObject vehicleJson) {
        if (!vehicleJson.has("gangway_connection_id")) {
            return;
        }
        try {
            // getAsString throws on a non-primitive value. The catch below means a malformed value
            // is simply not recorded.
            final String id = vehicleJson.get("gangway_connection_id").getAsString();
            if (id != null && !id.trim().isEmpty()) {
                // For example, " Foo.PNG " is stored as "foo".
                CONNECTION_IDS.put(trainId.toLowerCase(java.util.Locale.ROOT), stripPng(id.trim().toLowerCase(java.util.Locale.ROOT)));
            }
        } catch (Exception ignored) {
        }
    }

    /** Explicit {@code has_gangway_connection: false} without a non-blank connection id. */
    private static boolean rte$declaresNoGangway(com.google.gson.JsonObject vehicleJson) {
        try {
            // A non-blank connection id overrides has_gangway_connection: false. Any value that
            // cannot be read counts as no opt-out.
            if (vehicleJson.has("gangway_connection_id")
                    && !vehicleJson.get("gangway_connection_id").getAsString().trim().isEmpty()) {
                return false;
            }
            return vehicleJson.has("has_gangway_connection") && !vehicleJson.get("has_gangway_connection").getAsBoolean();
        } catch (Exception ignored) {
            return false;
        }
    }

    /** Whether {@code trainId} explicitly opted out of all gangways. */
    public static boolean declaresNoGangway(String trainId) {
        if (trainId == null || NO_GANGWAY.isEmpty()) {
            return false;
        }
        return NO_GANGWAY.contains(trainId.toLowerCase(java.util.Locale.ROOT))
                || NO_GANGWAY.contains(normalise(trainId));
    }

    /** Cut the value at the first {@code .png}, if any, leaving the bare id. */
    private static String stripPng(final String registryName) {
        // The value is cut at the first occurrence, so "a.png.png" and "a.pngx" both become "a".
        final int pngIndex = registryName.indexOf(".png");
        return pngIndex < 0 ? registryName : registryName.substring(0, pngIndex);
    }

    /**
     * The gangway connection id this train declares (without {@code .png}), or {@code null}.
     * Resolved by exact id, then the normalised id, then the normalised aliases.
     */
    public static String connectionIdOf(String trainId) {
        if (trainId == null || CONNECTION_IDS.isEmpty()) {
            return null;
        }

        // The lookup order is exact lowercased id, then normalised id, then aliases. The first hit
        // wins.
        String direct = CONNECTION_IDS.get(trainId.toLowerCase(java.util.Locale.ROOT));
        if (direct != null) {
            return direct;
        }
        direct = CONNECTION_IDS.get(normalise(trainId));
        if (direct != null) {
            return direct;
        }
        // Aliases are looked up only in normalised form.
        for (String alias : ScriptedCustomTrains.getTrainIdAliases(trainId)) {
            direct = CONNECTION_IDS.get(normalise(alias));
            if (direct != null) {
                return direct;
            }
        }
        return null;
    }

    private static boolean declaresOwnGangway(com.google.gson.JsonObject vehicleJson) {
        try {
            // A script_texts value that is not an array is ignored. An element that cannot be read
            // as a string makes the result false, unless an earlier element already matched.
            if (vehicleJson.has("script_texts") && vehicleJson.get("script_texts").isJsonArray()) {
                for (com.google.gson.JsonElement e : vehicleJson.getAsJsonArray("script_texts")) {
                    final String src = e.getAsString();
                    if (src.contains("drawConnModel") || src.contains("drawConnStretchTexture")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }

    }

    public static boolean hasDeclaredConnection(String trainId) {
        return connectionIdOf(trainId) != null;
    }

    /** Variation suffixes stripped to find the shared base id. */
    private static final String[] VARIATION_SUFFIXES = {
            "_cab_1", "_cab_2", "_cab_3", "_trailer", "_cab1", "_cab2", "_cab3"
    };

    /**
     * Marks {@code trainId} as self-handled if any of its script sources calls a gangway
     * drawing function. Does not add to {@link #LEGACY_FORMAT}.
     */
    public static void recordScriptSources(String trainId, Iterable<String> scriptSources) {
        if (trainId == null || scriptSources == null) {
            return;
        }
        for (String src : scriptSources) {
            // This is a plain substring test, so the names also count when they appear inside a
            // script comment or string.
            if (src != null && (src.contains("drawConnModel") || src.contains("drawConnStretchTexture"))) {
                SELF_HANDLED.add(trainId.toLowerCase(java.util.Locale.ROOT));
                // A cached false for this id or one of its aliases could now be wrong.
                // LEGACY_CACHE is kept because LEGACY_FORMAT is unchanged.
                LOOKUP_CACHE.clear();
                return;
            }
        }
    }

    /** Normalise a train variation id: lowercase, strip the {@code mtr_custom_train_} prefix and a trailing variation suffix. */
    public static String normalise(String id) {
        // The id must be non-null; callers check first. The prefix is removed once, and at most
        // one suffix is removed: the first match in array order. For example,
        // "mtr_custom_train_x_trailer_cab_1" becomes "x_trailer".
        String result = id.toLowerCase(java.util.Locale.ROOT);
        if (result.startsWith(CUSTOM_PREFIX)) {
            result = result.substring(CUSTOM_PREFIX.length());
        }
        for (String suffix : VARIATION_SUFFIXES) {
            if (result.endsWith(suffix)) {
                result = result.substring(0, result.length() - suffix.length());
                break;
            }
        }
        return result;
    }

    /**
     * Per-id cache of {@link #isSelfHandled}, so repeated calls cost a single map hit.
     * Cleared on {@link #reset} and when {@link #recordScriptSources} adds an id.
     */
    private static final java.util.Map<String, Boolean> LOOKUP_CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether {@code trainId} handles its own gangway. */
    public static boolean isSelfHandled(String trainId) {
        if (trainId == null || SELF_HANDLED.isEmpty()) {
            return false;
        }
        // The cache is keyed by the raw id, as in isLegacyFormat.
        final Boolean cached = LOOKUP_CACHE.get(trainId);
        if (cached != null) {
            return cached;
        }
        final boolean result = computeSelfHandled(trainId);
        LOOKUP_CACHE.put(trainId, result);
        return result;
    }

    private static boolean computeSelfHandled(String trainId) {
        // Exact (lowercased) or normalised match
        if (SELF_HANDLED.contains(trainId.toLowerCase(java.util.Locale.ROOT)) || SELF_HANDLED.contains(normalise(trainId))) {
            return true;
        }

        // Alias resolution
        for (String alias : ScriptedCustomTrains.getTrainIdAliases(trainId)) {
            // Aliases are matched both lowercased and normalised.
            if (SELF_HANDLED.contains(alias.toLowerCase(java.util.Locale.ROOT))
                    || SELF_HANDLED.contains(normalise(alias))) {
                return true;
            }
        }

        return false;
    }

    /** Whether the vehicle the player sits in handles its own gangway. */
    public static boolean currentVehicleSelfHandled() {
        // With the config switch off, the answer is always false, whatever has been recorded.
        if (!cn.garvelio.rte.ClientConfig.autoGangwayPolicy) {
            return false;
        }

        try {
            final org.mtr.data.VehicleExtension vehicle = cn.garvelio.rte.render.train.CurrentVehicleTracker.get();
            if (vehicle == null || vehicle.vehicleExtraData == null) {
                return false;
            }

            // A negative car index is clamped to 0. An index past the last car yields false.
            final int car = Math.max(0, cn.garvelio.rte.render.train.CurrentVehicleTracker.getCar());
            if (car >= vehicle.vehicleExtraData.immutableVehicleCars.size()) {
                return false;
            }

            return isSelfHandled(vehicle.vehicleExtraData.immutableVehicleCars.get(car).getVehicleId());
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void report() {
        if (SELF_HANDLED.isEmpty()) {
            return;
        }

        final java.util.List<String> sample = new java.util.ArrayList<String>();
        // Iterating a synchronizedSet requires holding its lock. The sample keeps at most 8 ids,
        // in insertion order.
        synchronized (SELF_HANDLED) {
            for (final String id : SELF_HANDLED) {
                sample.add(id);
                if (sample.size() >= 8) {
                    break;
                }
            }
        }
        RTE.LOGGER.info("[GangwayPolicy] {} vehicle(s) declare their own gangway, builtin gangway suppressed for them; e.g. {}", SELF_HANDLED.size(), sample);
    }
}
