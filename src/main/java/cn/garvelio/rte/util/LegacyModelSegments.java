/*
 * Converts one legacy car per thread: begin parses the pipe-separated model string into a queue of
 * per-segment reversed flags, nextPositionDefinitions takes one flag per call and mirrors the
 * definitions of segments that differ from the car, and end clears the thread's state. Calls must
 * go begin, then nextPositionDefinitions once per kept segment in order, then end. begin also
 * records whether the model is an OBJ car, and filterPartsForModel is a stateless filter that
 * keeps only the part names scoped to one model file.
 */
package cn.garvelio.rte.util;

import java.util.ArrayDeque;
import java.util.Locale;

import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;

public final class LegacyModelSegments {
    /**
     * Thread-local so conversions on different threads keep separate queues.
     */
    private static final ThreadLocal<State> STATE = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> OBJ_CAR = new ThreadLocal<>();
    private static final String REVERSED_SCOPE = "reversed/";

    private LegacyModelSegments() {
    }

    public static void begin(String model, int currentCar, int totalCars) {
        // Drops any state left by an earlier car that skipped end().
        STATE.remove();
        OBJ_CAR.set(model != null && model.toLowerCase(Locale.ROOT).contains(".obj"));

        // Without a pipe no state is stored, so nextPositionDefinitions returns every input
        // unchanged.
        if (model == null || model.indexOf('|') < 0) {
            return;
        }

        // The -1 limit keeps empty trailing fields. Even indices are segments and odd ones are
        // "include;exclude;reversed" conditions, e.g. "a.obj|1;;reversed|b.obj" gives conditions
        // ["1","","reversed"] for a.obj and none for b.obj.
        final String[] segments = model.split("\\|", -1);
        final ArrayDeque<Boolean> flags = new ArrayDeque<>();
        boolean anyReversed = false;

        for (int i = 0; i < segments.length; i += 2) {
            final String[] conditions = i + 1 < segments.length ? segments[i + 1].split(";", -1) : new String[0];

            // A segment is dropped when its exclude filter scores higher than its include filter.
            // Example: car index 0 with "%2;1": the include scores 0 because (0+1)%2 is 1, the
            // exclude scores 3 because "1" is the first car, so the segment is skipped and gets no
            // flag.
            if (conditions.length >= 2 && matchesFilter(conditions[1].split(","), currentCar, totalCars) > matchesFilter(conditions[0].split(","), currentCar, totalCars)) {
                continue;
            }

            final boolean reversed = conditions.length >= 3 && conditions[2].equals("reversed");
            flags.add(reversed);
            anyReversed |= reversed;
        }

        // State is kept only when reversed and non-reversed segments are mixed; the stored
        // carReversed is then always true, so the non-reversed segments are the ones that get
        // mirrored.
        if (anyReversed && flags.contains(false)) {
            STATE.set(new State(flags,anyReversed));
        }
    }

    public static void end() {
        STATE.remove();
        OBJ_CAR.remove();
    }

    /**
     * False on a thread where begin has not run.
     */
    public static boolean isObjCar() {
        return Boolean.TRUE.equals(OBJ_CAR.get());
    }

    public static JsonObject nextPositionDefinitions(JsonObject positionDefinitionsObject) {
        final State state = STATE.get();

        // A drained queue also returns input as is, so extra calls are harmless.
        if (state == null || state.flags.isEmpty() || positionDefinitionsObject == null) {
            return positionDefinitionsObject;
        }

        // The flag is consumed before the shape check below, so a malformed object still uses up
        // its segment's slot.
        final boolean ownReversed = state.flags.poll();

        if (ownReversed == state.carReversed) {
            return positionDefinitionsObject;
        }

        // The mirroring works on a deep copy, so the caller's object is never changed.
        final JsonObject copy = positionDefinitionsObject.deepCopy();

        if (!copy.has("positionDefinitions") || !copy.get("positionDefinitions").isJsonArray()) {
            return positionDefinitionsObject;
        }

        for (final JsonElement element : copy.getAsJsonArray("positionDefinitions")) {
            if (!element.isJsonObject()) {
                continue;
            }

            final JsonObject definition = element.getAsJsonObject();
            final JsonElement positions = definition.get("positions");
            final JsonElement positionsFlipped = definition.get("positionsFlipped");
            // Swaps positions and positionsFlipped and negates z. Example: positions [{z:2}] and
            // positionsFlipped [{z:-3}] become positions [{z:3}] and positionsFlipped [{z:-2}]; a
            // missing list becomes an empty array.
            definition.add("positions", negateZ(positionsFlipped));
            definition.add("positionsFlipped", negateZ(positions));
        }

        return copy;
    }

    /**
     * Keeps only the parts whose model-scoped {@code names} belong to {@code modelObject}.
     * <p>
     * Scoped names look like {@code "<model>.obj/..."} or {@code "<model>.bbmodel/..."}: such a name
     * belongs only to the model whose file name matches the scope, and the scope (plus a leading
     * {@code reversed/}) is stripped from the kept name. Unscoped names are kept as they are.
     * <p>
     * Properties without any model-scoped name come back untouched.
     */
    public static JsonObject filterPartsForModel(JsonObject modelPropertiesObject, JsonObject modelObject) {
        if (modelPropertiesObject == null
                || modelObject == null
                || !modelObject.has("modelResource")
                || !modelPropertiesObject.has("parts")
                || !modelPropertiesObject.get("parts").isJsonArray()) {
            return modelPropertiesObject;
        }

        final JsonArray parts = modelPropertiesObject.getAsJsonArray("parts");

        if (!hasModelScopedNames(parts)) {
            // Every part applies to every model.
            return modelPropertiesObject;
        }

        final String modelResource = modelObject.get("modelResource").getAsString();
        // Example: "pack:models/car.obj" gives "car.obj".
        final String modelFileName = modelResource.substring(modelResource.lastIndexOf('/') + 1);
        final JsonObject copy = modelPropertiesObject.deepCopy();
        final JsonArray filteredParts = new JsonArray();

        for (final JsonElement element : copy.getAsJsonArray("parts")) {
            if (!element.isJsonObject()) {
                continue;
            }

            final JsonObject part = element.getAsJsonObject();
            final JsonElement names = part.get("names");

            if (names == null || !names.isJsonArray()) {
                // Part without names: applies to every model.
                filteredParts.add(part);
                continue;
            }

            final JsonArray filteredNames = new JsonArray();

            for (final JsonElement nameElement : names.getAsJsonArray()) {
                final String name = nameElement.getAsString();
                final String scope = modelScopeOf(name);

                if (scope == null) {
                    filteredNames.add(name);
                } else if (scope.equals(modelFileName)) {
                    final String localName = name.substring(scope.length() + 1);
                    filteredNames.add(localName.startsWith(REVERSED_SCOPE) ? localName.substring(REVERSED_SCOPE.length()) : localName);
                }
            }

            // A part whose names all belong to other models is removed entirely.
            if (filteredNames.size() > 0) {
                part.add("names", filteredNames);
                filteredParts.add(part);
            }
        }

        copy.add("parts", filteredParts);
        return copy;
    }

    private static boolean hasModelScopedNames(JsonArray parts) {
        for (final JsonElement element : parts) {
            if (!element.isJsonObject()) {
                continue;
            }

            final JsonElement names = element.getAsJsonObject().get("names");

            if (names == null || !names.isJsonArray()) {
                continue;
            }

            for (final JsonElement nameElement : names.getAsJsonArray()) {
                if (modelScopeOf(nameElement.getAsString()) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @return Model scope of a scoped name, {@code null} for unscoped names
     */
    private static String modelScopeOf(String name) {
        final int slash = name.indexOf('/');

        // No slash, or a leading slash, means the name is unscoped.
        if (slash <= 0) {
            return null;
        }

        final String scope = name.substring(0, slash).toLowerCase(Locale.ROOT);
        // The extension is matched in lower case, but the scope is returned with its original
        // case.
        return scope.endsWith(".obj") || scope.endsWith(".bbmodel") ? name.substring(0, slash) : null;
    }

    private static JsonArray negateZ(JsonElement source) {
        final JsonArray result = new JsonArray();

        if (source == null || !source.isJsonArray()) {
            return result;
        }

        for (final JsonElement element : source.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                // Non-object entries are copied unchanged.
                result.add(element);
                continue;
            }

            final JsonObject position = element.getAsJsonObject().deepCopy();

            if (position.has("z")) {
                position.addProperty("z", -position.get("z").getAsDouble());
            }

            result.add(position);
        }

        return result;
    }

    private static int matchesFilter(String[] filters, int currentCar, int totalCars) {
        /*
         *  3 = Exact match to the current car
         *  2 = match a multiple
         *  1 = Empty
         *  0 = None matched
         */
        int strength = filters.length == 0 ? 1 : 0;

        for (final String filter : filters) {
            if (filter.isEmpty()) {
                continue;
            }

            if (!filter.contains("%")) {
                try {
                    final int car = Integer.parseInt(filter);
                    // Car numbers count from 1 at the front; negative ones count from the back, so
                    // "-1" matches index 3 of 4 because 3-4 is -1.
                    if (car == currentCar + 1 || car == (currentCar - totalCars)) {
                        return 3;
                    }
                } catch (Exception ignored) {
                }
            } else {
                try {
                    final String[] filterSplit = filter.split("\\+");
                    // Example: "%3+1" gives multiple 3 and additional 1, so index 1 scores 2
                    // because (1+1+1)%3 is 0. "%0" throws ArithmeticException, which the catch
                    // swallows.
                    final int multiple = Integer.parseInt(filterSplit[0].replace("%", ""));
                    final int additional = filterSplit.length == 1 ? 0 : Integer.parseInt(filterSplit[1]);

                    if ((currentCar + 1 + additional) % multiple == 0) {
                        strength = 2;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        // An exact match returns early; otherwise a score of 2 stays once set.
        return strength;
    }

    private record State(
            ArrayDeque<Boolean> flags,
            boolean carReversed) {
    }
}
