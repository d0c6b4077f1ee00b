/*
 * Saves, lists, loads and deletes rail curve shapes as JSON files in one directory. export
 * expresses each control point in a frame anchored at the first point, measured along the chord,
 * vertically with the straight-line slope removed, and sideways. Each value is divided by the
 * horizontal chord length. load maps those values back onto another rail's end positions, so the
 * shape stretches and rotates to fit. export, load and delete all turn a name into a file through
 * sanitize.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;

/**
 * 模板库（Template Library）。
 * <p>
 *   存储为 JSON 文件，目录 {@code ./rte/templates/<name>.json}(读取运行目录)
 *   控制点用弦长归一化坐标保存（x、y、z 均为弦长的倍数，y 扣除首尾坡度），因此应用时按目标弦长自适应缩放。
 */
public final class RailTemplates {
    /**
     * Resolved against the working directory once, when the class loads.
     */
    private static final Path TEMPLATE_DIR = Path.of("./rte/templates/").toAbsolutePath().normalize();

    private RailTemplates() {
    }

    /**
     * 列出所有可用模板名称（按文件名排序）。
     */
    public static List<String> list() {
        final List<String> names = new ArrayList<>();
        try {
            // A missing directory gives an empty list rather than an error.
            if (!Files.isDirectory(TEMPLATE_DIR)) return names;
            try (Stream<Path> stream = Files.list(TEMPLATE_DIR)) {
                stream.filter(path -> path.getFileName().toString().endsWith(".json"))
                        .sorted()
                        .forEach(path -> names.add(path.getFileName().toString().replaceFirst("\\.json$", "")));
            }
        } catch (Exception e) {
            RTE.LOGGER.warn("[RailTemplates] list failed", e);
        }
        return names;
    }

    /**
     *  将已选方案导出为模板。
     */
    public static boolean export(Rail rail, String name) {
        try {
            // The rail must also implement RailExtraSupplier to supply control points.
            if (rail == null || name == null || name.isBlank() || !(rail instanceof RailExtraSupplier)) return false;
            final RailExtraSupplier extra = (RailExtraSupplier) rail;
            final List<BezierCurve.Vec3> points = controlPointsOf(rail, extra);
            // Chained cubics have 3k+1 points, such as 4, 7 or 10, so other counts are refused.
            if (points == null || points.size() < 4 || (points.size() - 1) % 3 != 0) return false;

            final BezierCurve.Vec3 first = points.get(0);
            final BezierCurve.Vec3 last = points.get(points.size() - 1);
            final double deltaX = last.x - first.x;
            final double deltaZ = last.z - first.z;
            final double span = Math.hypot(deltaX, deltaZ);
            // Under one unit of horizontal span, dividing by span would blow the values up.
            if (span < 1.0) return false;

            // 坐标转换
            final double cosL = deltaX / span;
            final double sinL = deltaZ / span;
            final double worldSlope = (last.y - first.y) / span;

            final JsonArray arrayPoint = new JsonArray();
            for (BezierCurve.Vec3 vec3 : points) {
                final double offsetX = vec3.x - first.x;
                final double offsetY = vec3.y - first.y;
                final double offsetZ = vec3.z - first.z;

                // Example: first (0,0,0) and last (10,2,0) give span 10, cos 1, sin 0 and slope
                // 0.2. The point (5,3,2) becomes length 0.5, side 0.2 and y 0.3−0.2·0.5 = 0.2.
                // Endpoints always map to (0,0,0) and (1,0,0).
                final double localLength = (offsetX * cosL + offsetZ * sinL) / span;
                final double localSide = (-offsetX * sinL + offsetZ * cosL) / span;
                final double localYRelative = (offsetY / span - worldSlope * localLength);

                final JsonArray jsonArray = new JsonArray();
                // The stored order is length, y, side, which is the order load reads back.
                jsonArray.add(round(localLength));
                jsonArray.add(round(localYRelative));
                jsonArray.add(round(localSide));
                arrayPoint.add(jsonArray);
            }

            final JsonObject root = new JsonObject();
            // load reads neither format nor name; only points matters.
            root.addProperty("format", 1);
            root.addProperty("name", name);
            root.add("points", arrayPoint);

            Files.createDirectories(TEMPLATE_DIR);
            // Files.writeString truncates any existing file with the same sanitized name.
            Files.writeString(TEMPLATE_DIR.resolve(sanitize(name) + ".json"), new GsonBuilder()
                    .setPrettyPrinting()
                    .create()
                    .toJson(root));
            return true;
        } catch (Exception e) {
            RTE.LOGGER.warn("[RailTemplates] export failed", e);
            return false;
        }
    }

    /**
     * 读取模板并按目标 Rail 的实际弦长自适应缩放，返回可直接套用的方案；
     * 模板不存在、损坏或长度退化返回 null。
     */
    public static RailPresets.PresetResult load(Rail rail, String name) {
        try {
            if (!(rail instanceof RailExtraSupplier extra)) return null;
            // A null name throws inside sanitize, and the catch turns that into null.
            final Path file = TEMPLATE_DIR.resolve(sanitize(name) + ".json");
            if (!Files.exists(file)) return null;

            final JsonObject root = RTE.JSON_PARSER.parse(Files.readString(file)).getAsJsonObject();
            final JsonArray pointsArray = root.getAsJsonArray("points");
            if (pointsArray == null || pointsArray.size() < 4 || (pointsArray.size() - 1) % 3 != 0) return null;

            // The target endpoints come from the rail's extra positions, not from any current
            // curve.
            final Position p1 = extra.getExtraPosition1();
            final Position p2 = extra.getExtraPosition2();
            if (p1 == null || p2 == null) return null;

            final double sx = p1.getX();
            final double sy = p1.getY();
            final double sz = p1.getZ();
            final double deltaX = p2.getX() - sx;
            final double deltaZ = p2.getZ() - sz;
            final double span = Math.hypot(deltaX, deltaZ);
            if (span < 1.0) return null;

            final double cosL = deltaX / span;
            final double sinL = deltaZ / span;
            final double worldSlope = (p2.getY() - sy) / span;

            final List<BezierCurve.Vec3> points = new ArrayList<>();
            for (JsonElement element : pointsArray) {
                final JsonArray jsonArray = element.getAsJsonArray();
                final double localLength = jsonArray.get(0).getAsDouble();
                final double localYRelative = jsonArray.get(1).getAsDouble();
                final double localSide = jsonArray.get(2).getAsDouble();

                // This reverses export's transform: it rotates (length, side) by the chord
                // direction, scales by span and adds the slope back to y. Example: a target from
                // (0,0,0) to (0,4,20) gives span 20, cos 0, sin 1 and slope 0.2, so the stored
                // (0.5, 0.2, 0.2) becomes x −4, y (0.2+0.1)·20 = 6, z 10.
                final double worldX = sx + (cosL * localLength - sinL * localSide) * span;
                final double worldZ = sz + (sinL * localLength + cosL * localSide) * span;
                final double worldY = sy + (localYRelative + worldSlope * localLength) * span;
                points.add(new BezierCurve.Vec3(worldX, worldY, worldZ));
            }

            final BezierCurve curve = new BezierCurve(0.1, points);
            // A curve that is not finite or is shorter than one unit is rejected, just as in
            // RailPresets.compute.
            if (!Double.isFinite(curve.getLength()) || curve.getLength() < 1.0) return null;

            final BezierCurve.Vec3 c0 = points.get(0);
            final BezierCurve.Vec3 c1 = points.get(1);
            final BezierCurve.Vec3 cn1 = points.get(points.size() - 2);
            final BezierCurve.Vec3 cn2 = points.get(points.size() - 1);
            // Both angles come from the outer arms; angleEnd points along travel into the last
            // point, the same way as in RailPresets.compute.
            final double angleStart = Math.atan2(c1.z - c0.z, c1.x - c0.x);
            final double angleEnd = Math.atan2(cn2.z - cn1.z, cn2.x - cn1.x);
            return new RailPresets.PresetResult(curve, angleStart, angleEnd);
        } catch (Exception e) {
            RTE.LOGGER.warn("[RailTemplates] load failed", e);
            return null;
        }
    }

    /**
     * Returns true only when a file was actually removed; a null name or an I/O error gives false.
     */
    public static boolean delete(String name) {
        try {
            return Files.deleteIfExists(TEMPLATE_DIR.resolve(sanitize(name) + ".json"));
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 取出 Rail 的控制点列表。曲线优先；否则从端点与端角现场构造三次 Bézier。
     */
    private static List<BezierCurve.Vec3> controlPointsOf(Rail rail, RailExtraSupplier extra) {
        final BezierCurve curve = extra.getBezierCurve();
        if (curve != null && curve.getPoints() != null && curve.getPoints().size() >= 4) {
            // An existing curve with at least four points wins, and it is returned as a new list.
            return new ArrayList<>(curve.getPoints());
        }
        final Position p1 = extra.getExtraPosition1();
        final Position p2 = extra.getExtraPosition2();
        if (p1 == null || p2 == null) return null;
        final double deltaX = p2.getX() - p1.getX();
        final double deltaZ = p2.getZ() - p1.getZ();
        final double distance = Math.hypot(deltaX, deltaZ);
        // Handles are a third of the horizontal distance but at least 1.
        final double handle = Math.max(1.0, distance / 3);
        // Missing end angles default to pointing along the chord, from p1 toward p2 and from p2
        // toward p1, so both arms face inward.
        final double angle1 = extra.getExtraAngle1() != null ? extra.getExtraAngle1().angleRadians : Math.atan2(deltaZ, deltaX);
        final double angle2 = extra.getExtraAngle2() != null ? extra.getExtraAngle2().angleRadians : Math.atan2(-deltaZ, -deltaX);

        final List<BezierCurve.Vec3> points = new ArrayList<>();
        points.add(new BezierCurve.Vec3(p1.getX(), p1.getY(), p1.getZ()));
        // The control heights sit at one and two thirds of the rise. For example, p1 (0,60,0) and
        // p2 (12,63,0) with no angles give handle 4 and controls (4,61,0) and (8,62,0).
        points.add(new BezierCurve.Vec3(p1.getX() + Math.cos(angle1) * handle, p1.getY() + (p2.getY() - p1.getY()) / 3, p1.getZ() + Math.sin(angle1) * handle));
        points.add(new BezierCurve.Vec3(p2.getX() + Math.cos(angle2) * handle, p2.getY() - (p2.getY() - p1.getY()) / 3, p2.getZ() + Math.sin(angle2) * handle));
        points.add(new BezierCurve.Vec3(p2.getX(), p2.getY(), p2.getZ()));
        return points;
    }

    /**
     * 将模板名清洗为安全文件名（仅保留字母数字中文连字符下划线）。
     */
    private static String sanitize(String name) {
        // Every character other than ASCII letters, digits, underscore, CJK unified ideographs and
        // hyphen becomes an underscore, and the result is lowercased. For example, "My Curve.v2"
        // gives "my_curve_v2", so slashes and dots never reach the path.
        return name.trim().replaceAll("[^\\w\\u4e00-\\u9fff-]", "_").toLowerCase(Locale.ROOT);
    }

    private static double round(double v) {
        // Keeps five decimals; for example, 0.1234567 becomes 0.12346.
        return Math.round(v * 100000d) / 100000d;
    }
}
