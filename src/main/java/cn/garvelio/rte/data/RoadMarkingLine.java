package cn.garvelio.rte.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A longitudinal marking stripe on a road lane.
 * Offset: 0 = centerline, negative = left, positive = right.
 * dash = 0 → solid line; dash/gap → dashed line.
 */
public record RoadMarkingLine(double offset, double width, double dash, double gap, int argb) {

    private static final double MIN_WIDTH = 0.02;
    private static final double MAX_WIDTH = 16.0;
    private static final double MAX_OFFSET = 16.0;
    private static final double MIN_DASH = 0.05;
    private static final int DEFAULT_COLOR = 0xFFF2F2F2; // off-white

    /** True when this stripe is drawn as a solid line. */
    public boolean isSolid() {
        return dash <= 0;
    }

    /**
     * Dash intervals along a span: distances from the span start to the start and end of each dash.
     * Solid markings yield one interval covering the whole span.
     */
    public List<double[]> intervals(double length) {
        List<double[]> result = new ArrayList<>();
        // Written as a negation so NaN lengths also return an empty list.
        if (!(length > 0)) return result;
        if (isSolid()) {
            result.add(new double[]{0, length});
            return result;
        }
        double period = dash + gap;
        // Fit as many whole dashes as possible and centre the pattern within the span.
        int count = (int) Math.floor((length + gap) / period + 1e-6);
        // A span shorter than one dash yields no intervals.
        if (count <= 0) return result;
        double used = count * period - gap;
        double start = (length - used) / 2.0;
        for (int i = 0; i < count; i++) {
            double from = start + i * period;
            result.add(new double[]{from, from + dash});
        }
        return result;
    }

    /** Parses an array of marking objects; non-object entries are skipped, missing or bad fields get defaults. */
    public static List<RoadMarkingLine> parseAll(JsonArray array) {
        List<RoadMarkingLine> lines = new ArrayList<>();
        for (JsonElement element : array) {
            if (element.isJsonObject()) {
                lines.add(parse(element.getAsJsonObject()));
            }
        }
        return lines;
    }

    public static RoadMarkingLine parse(JsonObject obj) {
        double offset = clamp(number(obj, "offset", 0.0), -MAX_OFFSET, MAX_OFFSET);
        double width = clamp(number(obj, "width", 0.15), MIN_WIDTH, MAX_WIDTH);
        double dash = number(obj, "dash", 0.0);
        double gap = number(obj, "gap", 0.0);
        // A missing, zero or negative dash makes the line solid, and gap is zeroed with it.
        if (dash > 0) {
            dash = Math.max(MIN_DASH, dash);
            gap = Math.max(0, gap);
        } else {
            dash = 0;
            gap = 0;
        }
        int argb = obj.has("color") && obj.get("color").isJsonPrimitive()
                ? parseColor(obj.get("color").getAsString()) : DEFAULT_COLOR;
        return new RoadMarkingLine(offset, width, dash, gap, argb);
    }

    /** Accepts #RRGGBB, #AARRGGBB (and 0x prefixed); invalid input falls back to the default colour. */
    public static int parseColor(String text) {
        String hex = text.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        try {
            // Parsed as long because an #AARRGGBB value with alpha of 0x80 or more overflows int;
            // the cast keeps the low 32 bits.
            long value = Long.parseLong(hex, 16);
            if (hex.length() <= 6) {
                value |= 0xFF000000L; // no alpha given → opaque
            }
            return (int) value;
        } catch (NumberFormatException e) {
            return DEFAULT_COLOR;
        }
    }

    private static double number(JsonObject obj, String key, double fallback) {
        if (!obj.has(key)) {
            return fallback;
        }
        try {
            double value = obj.get(key).getAsDouble();
            // Non-finite values fall back, so later clamping never sees NaN.
            return Double.isFinite(value) ? value : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
