/*
 * Builds a floating two-column table of statistics for the rail RailPicker holds and draws it
 * facing the camera. The table covers length, horizontal length, offset, gradient, estimated
 * radius, headings, pitch, path mode, type, speed limit, models, roll and collision settings.
 * render stores the camera position in a static field first, and renderStatsAtPosition reads it
 * for its distance cutoff, so drawing depends on that order. Rows are collected as
 * translated-label/value pairs, then laid out above whichever endpoint matches the picked start
 * block.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.data.RailExtraSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;

public class RailDistanceRenderer {
    /**
     * Written by each render call and read by renderStatsAtPosition; null until the first render.
     */
    private static class_243 cameraPos = null;
    private static final int ARGB_WHITE = 0xFFFFFFFF;

    /**
     * Renders the summary for the rail currently selected by {@link RailPicker}.
     */
    public static void render(class_4587 matrices, class_4597 vertexConsumers) {
        cameraPos = class_310.method_1551().field_1773.method_19418().method_19326();

        final Rail rail = RailPicker.pickedRail;
        if (rail != null) {
            renderAtNodes(rail, matrices, vertexConsumers);
        }
    }

    /**
     * Renders all RTE attributes at the selected endpoint in two columns.
     */
    private static void renderAtNodes(final Rail rail, final class_4587 matrices, final class_4597 vertexConsumers) {
        final RailExtraSupplier extra = rail instanceof RailExtraSupplier ? (RailExtraSupplier) rail : null;
        if (extra == null) {
            return;
        }

        final var p1 = extra.getExtraPosition1();
        final var p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) {
            return;
        }
        final double length = extra.getLength();
        // XZ length measured along sampled points of the path; the gradient row below divides by
        // this horizontal run.
        final double arcLength = horizontalArcLength(extra, length);
        final double dx = p2.getX() - p1.getX();
        final double dy = p2.getY() - p1.getY();
        final double dz = p2.getZ() - p1.getZ();

        final List<String[]> stats = new ArrayList<>();
        addRow(stats, "gui.rte.rail_stat.length", meters(length));
        addRow(stats, "gui.rte.rail_stat.xz_length", meters(arcLength));
        addRow(stats, "gui.rte.rail_stat.xyz_offset", String.format(Locale.ROOT, "(%s, %s, %s)", number(dx), number(dy), number(dz)));
        // For example, dy = 2 over an arcLength of 100 shows 2.0%. A run below 1e-6 shows 0 rather
        // than dividing by it.
        addRow(stats, "gui.rte.rail_stat.gradient", String.format(Locale.ROOT, "%s m / %s%%", number(dy), number(arcLength < 1.0e-6 ? 0.0 : dy / arcLength * 100.0)));

        final double radius = estimateRadius(extra, length);
        // estimateRadius returns 0 for short or near-straight rails, so this row appears only for
        // curved ones.
        if (radius > 0 && Double.isFinite(radius)) {
            addRow(stats, "gui.rte.rail_stat.xz_radius", meters(radius));
        }

        addRow(stats, "gui.rte.rail_stat.heading", degrees(extra.getExtraAngle1Rad()) + " / " + degrees(extra.getExtraAngle2Rad()));
        addRow(stats, "gui.rte.rail_stat.pitch", number(extra.getNodePitch1()) + "° / " + number(extra.getNodePitch2()) + "°");
        addRow(stats, "gui.rte.rail_stat.path_mode", pathMode(extra.getPathMode()));
        // The row is shown only when the vertical radius is non-zero beyond a 1e-5 tolerance.
        if (Math.abs(extra.getVerticalCurveRadius()) > 1.0e-5) {
            addRow(stats, "gui.rte.rail_stat.vertical_radius", meters(extra.getVerticalCurveRadius()));
        }

        final String railType = extra.getRailType();
        final String extraShape = extra.getExtraShape() == null ? "-" : extra.getExtraShape().name();
        final String transport = extra.getExtraTransportMode() == null ? "-" : extra.getExtraTransportMode().name();
        // A non-blank rail type string wins; otherwise the shape enum name is shown, or "-" when
        // the shape is null.
        addRow(stats, "gui.rte.rail_stat.rail_type", (railType != null && !railType.isBlank() ? railType : extraShape) + " / " + transport);

        final int speedLimit = extra.getSpeedLimitKph();
        addRow(stats, "gui.rte.rail_stat.speed_limit", speedLimit > 0 ? speedLimit + " km/h" : translate("gui.rte.rail_stat.not_set"));

        final List<String> modelKeys = extra.getModelKeys();
        final String models = modelKeys == null || modelKeys.isEmpty()
                ? translate("gui.rte.rail_stat.default")
                : abbreviate(String.join(", ", modelKeys), 48);
        addRow(stats, "gui.rte.rail_stat.models", models);

        final Map<Double, Float> rollMap = extra.getRollAngleMap();
        // The roll row appears when the map has entries or the rolling offset is non-zero. With no
        // map entries, min and max stay at 0.
        if ((rollMap != null && !rollMap.isEmpty()) || Math.abs(extra.getRollingOffset()) > 1.0e-5) {
            float minRoll = 0F;
            float maxRoll = 0F;
            if (rollMap != null && !rollMap.isEmpty()) {
                minRoll = Float.POSITIVE_INFINITY;
                maxRoll = Float.NEGATIVE_INFINITY;
                for (final float roll : rollMap.values()) {
                    minRoll = Math.min(minRoll, roll);
                    maxRoll = Math.max(maxRoll, roll);
                }
            }
            addRow(stats, "gui.rte.rail_stat.roll", number(minRoll) + "° … " + number(maxRoll) + "° / " + number(extra.getRollingOffset()) + " m");
        }

        final String collision = extra.isCollisionEnabled()
                ? String.format(Locale.ROOT, "%s × %s × %s m @ %s m", number(extra.getCollisionWidth()), number(extra.getCollisionHeight()), number(extra.getCollisionLength()), number(extra.getCollisionSpacing()))
                : translate("gui.rte.rail_stat.disabled");
        addRow(stats, "gui.rte.rail_stat.collision", collision);

        // The table is drawn at p2 only when the picked start block equals p2 exactly. Otherwise,
        // including when nothing is picked, it is drawn at p1.
        final class_2338 pickedStart = RailPicker.pickedPosStart == null ? null : RailPicker.pickedPosStart.data;
        final boolean endpointSelected = pickedStart != null
                && pickedStart.method_10263() == p2.getX()
                && pickedStart.method_10264() == p2.getY()
                && pickedStart.method_10260() == p2.getZ();
        renderStatsAtPosition(endpointSelected ? p2 : p1, matrices, vertexConsumers, stats);
    }

    private static double horizontalArcLength(final RailExtraSupplier extra, final double length) {
        if (!Double.isFinite(length) || length <= 0) {
            return 0;
        }
        // Samples roughly every 0.5 along the length. For example, length 10.2 gives ceil(20.4) =
        // 21 segments, and each step adds the XZ distance between consecutive positions, ignoring
        // Y.
        final int segments = Math.max(1, (int) Math.ceil(length / 0.5));
        double result = 0;
        class_243 previous = extra.getPosition(0);
        for (int i = 1; i <= segments; i++) {
            final class_243 current = extra.getPosition(length * i / segments);
            result += Math.hypot(current.field_1352 - previous.field_1352, current.field_1350 - previous.field_1350);
            previous = current;
        }
        return result;
    }

    private static void renderStatsAtPosition(final Position pos, final class_4587 matrices, final class_4597 vertexConsumers, final List<String[]> stats) {
        // Anchors the text half a block in on X and Z and 1.3 above the node's block.
        final class_243 worldPos = new class_243(pos.getX() + 0.5, pos.getY() + 1.3, pos.getZ() + 0.5);
        // Compares squared distances, so the config value must already be squared.
        if (worldPos.method_1025(cameraPos) > ClientConfig.railDistanceRendererMaxDistanceSqr) {
            return;
        }

        matrices.method_22903();
        matrices.method_46416((float) worldPos.field_1352, (float) worldPos.field_1351, (float) worldPos.field_1350);
        // Applies the camera's rotation so the text plane faces the viewer.
        matrices.method_22907(class_310.method_1551().field_1773.method_19418().method_23767());
        final float scale = 0.015625F;
        // 0.015625 is 1/64, so one text pixel spans 1/64 of a block. Negating X and Y makes text
        // run left to right and downward on screen.
        matrices.method_22905(-scale, -scale, scale);

        final class_327 textRenderer = class_310.method_1551().field_1772;

        // The left column takes the extra row when the count is odd: 13 rows give half = 7, so
        // rows 0–6 go left and rows 7–12 go right.
        final int half = (stats.size() + 1) / 2;
        final int colGap = 14;
        int widthLeft = 0;
        int widthRight = 0;
        for (int i = 0; i < stats.size(); i++) {
            final int rowWidth = textRenderer.method_1727(rowText(stats.get(i)));
            if (i < half) widthLeft = Math.max(widthLeft, rowWidth);
            else widthRight = Math.max(widthRight, rowWidth);
        }
        // The gap and the right column count only when the right column has text, so a
        // single-column table is centred on its own width.
        final int drawWidth = widthLeft + (widthRight > 0 ? colGap + widthRight : 0);
        final float startX = -(drawWidth / 2.0F);
        // Rows sit 11 units apart; this centres the left column vertically, e.g. half = 7 gives
        // -33.
        final float startY = -((half - 1) * 11.0F) / 2.0F;
        // The first half of the rows fills the left column, the rest the right one.
        for (int i = 0; i < stats.size(); i++) {
            final boolean inRight = i >= half;
            final int row = inRight ? i - half : i;
            final float cellX = inRight ? startX + widthLeft + colGap : startX;
            renderStat(textRenderer, matrices, vertexConsumers, rowText(stats.get(i)), cellX, startY + row * 11.0F);
        }

        matrices.method_22909();
    }

    private static void renderStat(class_327 textRenderer, class_4587 matrices, class_4597 vertexConsumers, String text, float x, float y) {
        // Draws without shadow at the full-bright packed light 0xF000F0, so the text ignores world
        // lighting.
        textRenderer.method_27521(text, x, y, ARGB_WHITE, false, matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33993, 0, 0xF000F0);
    }

    /** Joins a row's label and value. */
    private static String rowText(String[] row) {
        return row[0] + ": " + row[1];
    }

    /**
     * Estimates the horizontal radius of the rail's arc from the chord and the sagitta
     * measured at the arc's midpoint.
     */
    private static double estimateRadius(RailExtraSupplier extra, double totalLength) {
        // Rails shorter than 1 have no radius row.
        if (totalLength < 1.0) return 0;

        final var p1 = extra.getExtraPosition1();
        final var p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) return 0;

        // Horizontal chord between the two node blocks.
        final double chord = Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2) + Math.pow(p2.getZ() - p1.getZ(), 2));
        if (chord < 0.01) return 0;

        final double ratio = totalLength / chord;
        // Nearly straight rails have no arc radius.
        if (ratio < 1.001) return 0;

        final double halfLength = totalLength / 2;
        final class_243 midPos = extra.getPosition(halfLength);
        // Adding 0.5 moves the chord midpoint from the block corner to the block centre before
        // measuring the sagitta.
        final double midX = (p1.getX() + p2.getX()) / 2.0 + 0.5;
        final double midZ = (p1.getZ() + p2.getZ()) / 2.0 + 0.5;
        final double sagitta = Math.sqrt(Math.pow(midPos.field_1352 - midX, 2) + Math.pow(midPos.field_1350 - midZ, 2));

        if (sagitta < 0.001 || sagitta / chord < 0.001) return 0;
        // Uses r = c² / (8s) + s / 2; for example, chord 20 and sagitta 2 give 400 / 16 + 1 = 26.
        return (chord * chord) / (8.0 * sagitta) + sagitta / 2.0;
    }

    private static double round(double value, int places) {
        final double scale = Math.pow(10, places);
        // For example, round(1.23456, 3) is 1235 / 1000 = 1.235.
        return Math.round(value * scale) / scale;
    }

    private static void addRow(final List<String[]> stats, final String labelKey, final String value) {
        stats.add(new String[]{translate(labelKey), value});
    }

    private static String translate(final String key) {
        return class_1074.method_4662(key);
    }

    private static String meters(final double value) {
        return number(value) + " m";
    }

    private static String number(final double value) {
        return String.valueOf(round(value, 3));
    }

    private static String degrees(final double radians) {
        if (!Double.isFinite(radians)) return "-";
        // Normalises into [0, 360): -π/2 gives -90 % 360 = -90, which becomes 270.
        double value = Math.toDegrees(radians) % 360.0;
        if (value < 0) value += 360.0;
        return number(value) + "°";
    }

    private static String pathMode(final int mode) {
        // Any mode other than 1–3, including 0, gets the original-path label.
        return translate(switch (mode) {
            case 1 -> "gui.rte.rail_stat.path.auto_bezier";
            case 2 -> "gui.rte.rail_stat.path.curve_fitting";
            case 3 -> "gui.rte.rail_stat.path.manual_bezier";
            default -> "gui.rte.rail_stat.path.original";
        });
    }

    private static String abbreviate(final String value, final int maxLength) {
        // Keeps maxLength - 1 characters plus an ellipsis, so a shortened result is exactly
        // maxLength characters long.
        return value.length() <= maxLength ? value : value.substring(0, maxLength - 1) + "…";
    }
}
