/*
 * Samples a Bezier curve of any number of control points into a table of curve parameters and
 * cumulative distances, so that positions are looked up by distance along the curve rather than by
 * parameter. getParameter binary-searches that table and interpolates. getPosition then evaluates
 * the curve at that parameter with De Casteljau's method. A curve never changes after it is built,
 * and reversing or copying it builds a new table.
 */
package cn.garvelio.rte.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.core.serializer.WriterBase;

/**
 * A Bezier curve through its control points (any count from two), read by distance along it through a table of
 * samples spaced about {@code step} apart.
 */
public class BezierCurve {
    private static final String LEGACY_KEY = "bezier_curve";

    private final double step;
    private final List<Vec3> points;
    /**
     * parameters[i] is i / count and distances[i] is the summed chord length up to that sample;
     * both have count + 1 entries, start at 0 and never decrease.
     */
    private final double[] parameters;
    private final double[] distances;

    public BezierCurve(double step, double[] coordinates) {
        this(step, toPoints(coordinates));
    }

    public BezierCurve(double step, List<Vec3> points) {
        // A zero, negative or NaN step falls back to 0.1, which keeps the division below finite.
        this.step = step > 0 ? step : 0.1;
        this.points = new ArrayList<>(points);
        double polygon = 0;
        for (int i = 1; i < points.size(); i++) polygon += points.get(i).distanceTo(points.get(i - 1));
        // The sample count follows the control polygon's length but is held between 16 and 8192.
        // With step 0.5, a polygon of length 10 gives 20 samples, one of 2 gives 16, and one of
        // 10000 gives 8192.
        final int count = Math.max(16, Math.min(8192, (int) Math.ceil(polygon / this.step)));
        parameters = new double[count + 1];
        distances = new double[count + 1];
        // Entry 0 keeps parameter 0 and distance 0 from the array defaults, and each later entry
        // adds the straight distance from the previous sample.
        Vec3 previous = evaluate(0);
        for (int i = 1; i <= count; i++) {
            parameters[i] = (double) i / count;
            final Vec3 current = evaluate(parameters[i]);
            distances[i] = distances[i - 1] + current.distanceTo(previous);
            previous = current;
        }
    }

    public BezierCurve(ReaderBase data) {
        this(data.getDouble("step", 0.1), readCoordinates(data, "points"));
    }

    /** The flat x, y, z list of the old format, or null when it holds fewer than two points. */
    public static BezierCurve fromLegacyValues(List<Double> values) {
        // Needs whole triples and at least two of them: 9 values give three points, while 7 or 3
        // values give null.
        if (values == null || values.size() < 6 || values.size() % 3 != 0) return null;
        final double[] coordinates = new double[values.size()];
        for (int i = 0; i < coordinates.length; i++) coordinates[i] = values.get(i);
        return new BezierCurve(0.1, coordinates);
    }

    public double getLength() {
        return points.size() < 2 ? 0 : distances[distances.length - 1];
    }

    /** The curve parameter, 0 to 1, at a distance along the curve (clamped to the curve). */
    public double getParameter(double distance) {
        // Distances outside the curve clamp to the ends. Inside it, the search keeps
        // distances[low] <= distance < distances[high] until the two indexes are adjacent. For
        // example, with 16 samples, distances[3] = 3 and distances[4] = 5, a distance of 4 gives
        // 3/16 + 0.5 × 1/16.
        if (distance <= 0 || points.size() < 2) return 0;
        if (distance >= getLength()) return 1;
        int low = 0, high = distances.length - 1;
        while (high - low > 1) {
            final int middle = (low + high) >>> 1;
            if (distances[middle] <= distance) low = middle;
            else high = middle;
        }
        // A zero span, from samples at the same position, takes the lower parameter instead of
        // dividing by zero.
        final double span = distances[high] - distances[low];
        return parameters[low] + (span <= 0 ? 0 : (distance - distances[low]) / span) * (parameters[high] - parameters[low]);
    }

    public Vec3 getPosition(double distance) {
        return evaluate(getParameter(distance));
    }

    public List<Vec3> getPoints() {
        return Collections.unmodifiableList(points);
    }

    /**
     * Reversed control points trace the same curve from the other end, and the sample table is
     * rebuilt in that direction.
     */
    public BezierCurve getTransposition() {
        final List<Vec3> reversed = new ArrayList<>(points);
        Collections.reverse(reversed);
        return new BezierCurve(step, reversed);
    }

    public BezierCurve copy() {
        return new BezierCurve(step, points);
    }

    /** Whether a sample of the curve lies within the radius of the point. */
    public boolean isBetween(double x, double y, double z, double radius) {
        final Vec3 point = new Vec3(x, y, z);
        // Tests only the count + 1 sample positions, evaluating each one again.
        for (final double parameter : parameters) {
            if (evaluate(parameter).distanceTo(point) <= radius) return true;
        }
        return false;
    }

    public void save(WriterBase writer) {
        writer.writeDouble("step", step);
        writeCoordinates(writer, "points");
    }

    public void saveLegacy(WriterBase writer) {
        writeCoordinates(writer, LEGACY_KEY);
    }

    private void writeCoordinates(WriterBase writer, String key) {
        final WriterBase.Array array = writer.writeArray(key);
        for (final Vec3 point : points) {
            array.writeDouble(point.x);
            array.writeDouble(point.y);
            array.writeDouble(point.z);
        }
    }

    private static double[] readCoordinates(ReaderBase data, String key) {
        final List<Double> values = new ArrayList<>();
        data.iterateDoubleArray(key, values::clear, values::add);
        final double[] coordinates = new double[values.size()];
        for (int i = 0; i < coordinates.length; i++) coordinates[i] = values.get(i);
        return coordinates;
    }

    private static List<Vec3> toPoints(double[] coordinates) {
        final List<Vec3> points = new ArrayList<>();
        // Trailing coordinates that do not form a full triple are dropped, so 7 values give two
        // points.
        for (int i = 0; i + 2 < coordinates.length; i += 3) points.add(new Vec3(coordinates[i], coordinates[i + 1], coordinates[i + 2]));
        return points;
    }

    /** De Casteljau evaluation. */
    private Vec3 evaluate(double t) {
        if (points.isEmpty()) return new Vec3(0, 0, 0);
        // Works on a copy so the stored control points are not overwritten.
        final Vec3[] work = points.toArray(new Vec3[0]);
        for (int level = work.length - 1; level > 0; level--) {
            // Each level moves work[i] a fraction t toward work[i + 1], leaving one fewer point.
            // For A, B, C at t = 0.5, this gives the midpoints of AB and BC, then the midpoint
            // between those two.
            for (int i = 0; i < level; i++) work[i] = work[i].add(work[i + 1].subtract(work[i]).scale(t));
        }
        return work[0];
    }

    /**
     * An immutable vector whose every operation returns a new instance.
     */
    public static class Vec3 {
        public final double x, y, z;

        public Vec3(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Vec3(Vec3 other) {
            this(other.x, other.y, other.z);
        }

        public Vec3 add(Vec3 other) {
            return new Vec3(x + other.x, y + other.y, z + other.z);
        }

        public Vec3 add(double x, double y, double z) {
            return new Vec3(this.x + x, this.y + y, this.z + z);
        }

        public Vec3 subtract(Vec3 other) {
            return new Vec3(x - other.x, y - other.y, z - other.z);
        }

        public Vec3 scale(double factor) {
            return new Vec3(x * factor, y * factor, z * factor);
        }

        public double dot(Vec3 other) {
            return x * other.x + y * other.y + z * other.z;
        }

        public double length() {
            return Math.sqrt(dot(this));
        }

        public Vec3 normalize() {
            final double length = length();
            // A length under 1e-12 gives the zero vector instead of dividing by a near-zero
            // length.
            return length < 1e-12 ? new Vec3(0, 0, 0) : scale(1 / length);
        }

        public Vec3 lerpTo(Vec3 other, double ratio) {
            return add(other.subtract(this).scale(ratio));
        }

        public double distanceTo(Vec3 other) {
            return subtract(other).length();
        }
    }
}
