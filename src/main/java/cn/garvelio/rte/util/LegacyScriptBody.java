package cn.garvelio.rte.util;

import com.google.gson.JsonObject;

/**
 * Builds the script input body for legacy cars.
 *
 * <p>The body is a JSON object with {@code transport_mode} = {@code "TRAIN"}, {@code length} and
 * {@code width} taken from a {@code "<length>_<width>"} size spec, and {@code door_max} = {@code 0}.</p>
 */
public final class LegacyScriptBody {

    private LegacyScriptBody() {
    }

    /**
     * Builds the input JSON for one legacy car.
     *
     * @param sizeSpec {@code "<length>_<width>"}, both fields parsed with {@code Double.parseDouble()}
     * @return the input JSON, or {@code null} if the value is missing or malformed
     */
    public static String bodyJson(String sizeSpec) {
        if (sizeSpec == null) {
            return null;
        }

        // "20_3.2" gives length 20 and width 3.2. "20", "20_" and "20_3_1" all give null.
        final String[] size = sizeSpec.split("_");

        if (size.length != 2) {
            return null;
        }

        final double length;
        final double width;

        try {
            length = Double.parseDouble(size[0]);
            width = Double.parseDouble(size[1]);
        } catch (NumberFormatException e) {
            return null;
        }

        final JsonObject body = new JsonObject();

        body.addProperty("transport_mode", "TRAIN");
        body.addProperty("length", length);
        body.addProperty("width", width);
        // door_max is always 0.
        body.addProperty("door_max", 0);

        return body.toString();
    }
}
