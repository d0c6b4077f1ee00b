/*
 * Samples a rail's track path at even distance steps and derives four measures from the same point
 * list: the tightest horizontal curve radius, the steepest grade between neighbouring points, a
 * speed suggested from that radius, and an overall rating. circumradiusXZ supplies the radius for
 * each run of three consecutive samples. A rail shorter than 1 m, a non-finite length, fewer than
 * three samples or any exception yields null instead of an Analysis.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.track.RailTrackPath;

import java.util.ArrayList;
import java.util.List;

import org.mtr.core.data.Rail;

/**
 * 铁轨几何分析：
 * <ul>
 *   <li>在水平平面 (X–Z) 最小曲率半径</li>
 *   <li>最大坡道率（‰）</li>
 *   <li>据水平侧向加速度 1.5 m/s² 估算的建议限速</li>
 * </ul>
 * 评级取半径与坡度两项评级中较差者。
 */
public final class RailGeometryAnalysis {

    /** 0 绿 1 黄 2 红 */
    public static final int RATING_GREEN = 0;
    public static final int RATING_YELLOW = 1;
    public static final int RATING_RED = 2;

    /** 半径 ≥ 此值视为「直线/不受速度半径限制」 */
    private static final double STRAIGHT_RADIUS_THRESHOLD = 5000.0;
    /** 舒适侧向加速度 (m/s²) */
    private static final double COMFORT_LATERAL_ACCEL = 1.5;
    /** v = sqrt(a*R) 的上限 (km/h) */
    private static final double MAX_SUGGESTED_KPH = 350.0;

    public record Analysis(
            double lengthMeters,
            /** 水平面最小外接曲率半径；null 表示近似直线 */
            Double minRadiusMeters,
            /** 最大相邻点坡道率 */
            double maxGradePermille,
            double suggestedSpeedKph,
            int rating
    ) {
    }

    public static Analysis analyze(Rail rail) {
        try {
            RailTrackPath path = new RailTrackPath(rail);
            final double length = path.length();
            if (!Double.isFinite(length) || length < 1) return null;

            // The step is about length/256, clamped to 0.5–3 m: a 100 m rail gives 0.39, raised to
            // 0.5 (about 201 samples), and a 1000 m rail gives 3.0.
            final double step = Math.max(0.5, Math.min(3.0, length / 256.0));
            final List<BezierCurve.Vec3> samples = new ArrayList<>();
            // The small epsilon lets the end point at exactly length be included despite
            // accumulated floating-point error, and Math.min keeps any overshoot on the path.
            for (double distance = 0; distance <= length + 1e-9; distance += step) {
                samples.add(path.sampleByDistance(Math.min(distance, length)).position());
            }
            if (samples.size() < 3) return null;

            Double minRadius = null;
            for (int i = 1; i < samples.size() - 1; i++) {
                final Double radius = circumradiusXZ(samples.get(i - 1), samples.get(i), samples.get(i + 1));
                // Radii of 5000 m or more count as straight and are skipped, so minRadius stays
                // null on a straight rail.
                if (radius != null && radius < STRAIGHT_RADIUS_THRESHOLD && (minRadius == null || radius < minRadius)) {
                    minRadius = radius;
                }
            }

            double maxGrade = 0;
            for (int i = 1; i < samples.size(); i++) {
                final BezierCurve.Vec3 a = samples.get(i - 1);
                final BezierCurve.Vec3 b = samples.get(i);
                final double dx = b.x - a.x;
                final double dz = b.z - a.z;
                final double horizontal = Math.sqrt(dx * dx + dz * dz);
                // Pairs closer than 5 cm horizontally are skipped, so repeated or vertically
                // stacked points cannot divide by a near-zero distance.
                if (horizontal > 0.05) {
                    maxGrade = Math.max(maxGrade, Math.abs(b.y - a.y) / horizontal * 1000);
                }
            }

            // v = sqrt(a·R) in m/s times 3.6; for R = 100 m, sqrt(150) ≈ 12.25 m/s ≈ 44.1 km/h.
            final double suggestedSpeed = minRadius == null
                    ? MAX_SUGGESTED_KPH
                    : Math.min(MAX_SUGGESTED_KPH, Math.sqrt(COMFORT_LATERAL_ACCEL * minRadius) * 3.6);

            final int radiusRating = minRadius == null || minRadius >= 120 ? RATING_GREEN : minRadius >= 35 ? RATING_YELLOW : RATING_RED;
            final int gradeRating = maxGrade <= 45 ? RATING_GREEN : maxGrade <= 90 ? RATING_YELLOW : RATING_RED;
            // Taking the max picks the worse rating, since red has the highest value.
            return new Analysis(length, minRadius, maxGrade, suggestedSpeed, Math.max(radiusRating, gradeRating));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 三点在水平面 (X–Z) 的外接圆半径；共线时返回 null。
     */
    static Double circumradiusXZ(BezierCurve.Vec3 p1, BezierCurve.Vec3 p2, BezierCurve.Vec3 p3) {
        final double ax = p1.x, az = p1.z;
        final double bx = p2.x, bz = p2.z;
        final double cx = p3.x, cz = p3.z;
        final double a = Math.hypot(bx - cx, bz - cz);
        final double b = Math.hypot(ax - cx, az - cz);
        final double c = Math.hypot(ax - bx, az - bz);
        // The cross product is twice the signed triangle area, and R = abc/(4·area); for (0,0),
        // (1,1), (2,0) the area is 1 and R = √2·2·√2/4 = 1.
        final double cross = (bx - ax) * (cz - az) - (bz - az) * (cx - ax);
        final double area = Math.abs(cross) / 2.0;
        if (area < 1e-6) return null;
        return (a * b * c) / (4.0 * area);
    }

    private RailGeometryAnalysis() {
    }
}
