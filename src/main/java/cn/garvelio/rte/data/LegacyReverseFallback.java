package cn.garvelio.rte.data;

import cn.garvelio.rte.ClientConfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.mtr.resource.VehicleResource;

/**
 * Tracks legacy trains whose cab 2 may use a reversed-rendering fallback because the author
 * supplied no orientation handling of their own.
 *
 * A train is eligible only when BOTH hold:
 * <ul>
 *   <li>Its {@code model} string contains no {@code reversed} keyword and no non-empty
 *       filter list between {@code |} delimiters.</li>
 *   <li>Its {@code model_properties} has no non-empty {@code parts*} array other than
 *       {@code parts}/{@code parts_normal}, and no part with {@code whitelisted_cars} or
 *       {@code blacklisted_cars}.</li>
 * </ul>
 */
public final class LegacyReverseFallback {
    /**
     * Entries are stored lowercased as given. isEligible compares them with the normalised id, so
     * only an id recorded in base form can match.
     */
    private static final Set<String> ELIGIBLE = Collections.synchronizedSet(new LinkedHashSet<>());
    /**
     * A per-thread flag. Null means unset.
     */
    private static final ThreadLocal<Boolean> ACTIVE = new ThreadLocal<>();

    private LegacyReverseFallback() {
    }

    public static void reset() {
        ELIGIBLE.clear();
    }

    public static void record(String trainId, JsonObject vehicleJson, JsonObject modelProperties) {
        if (trainId == null || vehicleJson == null || modelProperties == null) {
            return;
        }

        // Recording the same train again can also remove it, so the last record wins.
        if (authorHandlesOrientation(vehicleJson, modelProperties)) {
            ELIGIBLE.remove(trainId.toLowerCase(Locale.ROOT));
        } else {
            ELIGIBLE.add(trainId.toLowerCase(Locale.ROOT));
        }
    }

    public static boolean isEligible(String variationId) {
        // Vehicle mode disables the fallback entirely.
        if (variationId == null || ClientConfig.vanillaVehicleMode || ELIGIBLE.isEmpty()) {
            return false;
        }

        // Only the "_cab_2" form qualifies, not "_cab2". For example, "mtr_custom_train_x_cab_2"
        // checks "x".
        return variationId.toLowerCase(Locale.ROOT).endsWith("_cab_2")
                && ELIGIBLE.contains(GangwayPolicy.normalise(variationId));
    }

    /**
     * True while a legacy vehicle model supplier is being evaluated for an eligible train's
     * cab 2 on the calling thread.
     */
    public static boolean active() {
        return Boolean.TRUE.equals(ACTIVE.get());
    }

    public static <T> VehicleResource.LegacyVehicleSupplier<T> wrap(String variationId, VehicleResource.LegacyVehicleSupplier<T> supplier) {
        return (carIndex, totalCars) -> {
            // Eligibility is checked on each call, not when wrapping, so later records and config
            // changes take effect.
            if (!isEligible(variationId)) {
                return supplier.apply(carIndex, totalCars);
            }

            // The previous value is restored so that a nested wrapped call does not clear the
            // outer flag. When there was none, the value is removed so nothing lingers on the
            // thread.
            final Boolean previous = ACTIVE.get();
            ACTIVE.set(true);
            try {
                return supplier.apply(carIndex, totalCars);
            } finally {
                if (previous == null) {
                    ACTIVE.remove();
                } else {
                    ACTIVE.set(previous);
                }
            }
        };
    }

    private static boolean authorHandlesOrientation(JsonObject vehicleJson, JsonObject modelProperties) {
        try {
            if (!vehicleJson.has("model")) {
                return true; // no model string means nothing to mirror
            }
            final String model = vehicleJson.get("model").getAsString();
            if (model.toLowerCase(Locale.ROOT).contains("reversed")) {
                return true; // the model string mentions reversed itself
            }
            // Odd-indexed '|'-delimited segments hold filter lists; a non-empty one counts
            // as author handling.
            final String[] pipes = model.split("\\|", -1);
            for (int i = 1; i < pipes.length; i += 2) {
                if (!pipes[i].replace(";", "").trim().isEmpty()) {
                    return true;
                }
            }

            for (Map.Entry<String, JsonElement> entry : modelProperties.entrySet()) {
                final String key = entry.getKey().toLowerCase(Locale.ROOT);
                // Keys are compared lowercased. Non-array values are skipped.
                if (!key.startsWith("parts") || !entry.getValue().isJsonArray()) {
                    continue;
                }
                if (!key.equals("parts") && !key.equals("parts_normal")) {
                    // A non-empty parts set other than the normal one means the author
                    // ships geometry of their own.
                    if (entry.getValue().getAsJsonArray().size() > 0) {
                        return true;
                    }
                    continue;
                }

                for (com.google.gson.JsonElement partElement : entry.getValue().getAsJsonArray()) {
                    if (!partElement.isJsonObject()) {
                        continue;
                    }
                    final JsonObject part = partElement.getAsJsonObject();
                    if (hasText(part, "whitelisted_cars") || hasText(part, "blacklisted_cars")) {
                        return true; // per-car part filtering
                    }
                }
            }
            return false;
        } catch (Exception ignored) {
            return true; // unreadable data: leave the train alone
        }
    }

    private static boolean hasText(JsonObject object, String key) {
        // Only a non-blank primitive counts. An array or object under the key does not.
        return object.has(key)
                && object.get(key).isJsonPrimitive()
                && !object.get(key).getAsString().trim().isEmpty();
    }
}
