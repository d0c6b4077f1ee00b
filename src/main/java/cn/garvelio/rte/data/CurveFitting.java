/*
 * Fits a chain of cubic Bezier segments to two hand-drawn profiles of a rail: one gives horizontal
 * X/Z position against a parameter t from 0 to 1, the other gives height against t. fit validates
 * the input, then sorts and merges each profile and samples both at every t either one uses. It
 * simplifies those samples to at most 25 knots and rejects sharp horizontal turns. It builds three
 * controls per knot span, with tangents from neighbouring knots or from the node block at each
 * endpoint, and checks the resulting curve's length. All helpers are static and share no state;
 * each returns new lists.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.data.BezierCurve.Vec3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import cn.garvelio.rte.mapping.holder.BlockEntity;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.World;
import org.mtr.block.BlockNode;

public final class CurveFitting {

	public static final int MODE = 2;

	/**
	 * Largest allowed heading change, in degrees, between consecutive knot legs in the XZ plane;
	 * fit rejects anything above it.
	 */
	private static final double MAX_TURN_DEGREES = 135.0;
	/**
	 * Lengths, t spans and direction components below this are treated as zero, so divisions and
	 * normalisation never divide by zero.
	 */
	private static final double EPSILON = 1.0e-6;

	private CurveFitting() {
	}

	/**
	 * Checks run in a fixed order and the first failure returns a rejection message: rail type,
	 * endpoints, profile sizes, turn angle, finite length and maximum length. Each profile needs
	 * at least two raw points, although merging may leave fewer.
	 */
	public static Result fit(World world, Rail source, List<DrawPoint> xzPoints, List<DrawPoint> yPoints) {
		if (!(source instanceof RailExtraSupplier extra)) {
			return Result.reject("No RTE rail data");
		}

		final Position p1 = extra.getExtraPosition1();
		final Position p2 = extra.getExtraPosition2();
		if (p1 == null || p2 == null) {
			return Result.reject("Missing rail endpoints");
		}

		if (xzPoints == null || xzPoints.size() < 2 || yPoints == null || yPoints.size() < 2) {
			return Result.reject("Draw both XZ and Y curves first");
		}

		// Points drawn within 0.01 of t of each other are averaged, so jittery strokes do not
		// produce near-duplicate samples.
		final ArrayList<DrawPoint> sortedXz = mergeNearbyT(sortedCopy(xzPoints), 0.01);
		final ArrayList<DrawPoint> sortedY = mergeNearbyT(sortedCopy(yPoints), 0.01);

		final ArrayList<DrawPoint> samples = buildFitSamples(p1, p2, sortedXz, sortedY);
		final Vec3 start = new Vec3(p1.getX(), p1.getY(), p1.getZ());
		final Vec3 end = new Vec3(p2.getX(), p2.getY(), p2.getZ());
		final double chord = Math.max(start.distanceTo(end), 1.0);
		// The simplification tolerance grows with distance: a 24-block chord gives max(0.35, 0.2)
		// = 0.35, and a 60-block chord gives 0.5.
		final double tolerance = Math.max(0.35, chord / 120.0);
		// A limit of 24 segments means at most 25 knots, and so at most 73 controls.
		final ArrayList<DrawPoint> knots = simplifySamples(samples, tolerance, 24);

		final double maxTurn = maxTurnDegrees(knots);
		if (maxTurn > MAX_TURN_DEGREES) {
			return Result.reject(String.format(Locale.ROOT, "Turn angle %.1f deg is too large", maxTurn));
		}

		final ArrayList<Vec3> controls = buildCompositeControls(world, p1, p2, knots, sortedXz);

		// Samples are taken at block centres; shift the controls back by half a block in X and Z.
		for (int i = 0; i < controls.size(); i++) {
			final Vec3 control = controls.get(i);
			controls.set(i, new Vec3(control.x - 0.5, control.y, control.z - 0.5));
		}

		final BezierCurve curve = new BezierCurve(0.1, controls);
		if (!Double.isFinite(curve.getLength()) || curve.getLength() < 1.0) {
			return Result.reject("Fitted curve has invalid length");
		}

		// The length cap scales with the chord: a 5-block chord is capped at 100 and a 20-block
		// chord at 200.
		final double maxLength = Math.max(100.0, chord * 10.0);
		if (curve.getLength() > maxLength) {
			return Result.reject(String.format(Locale.ROOT, "Curve too long: %.0f blocks (max %.0f)", curve.getLength(), maxLength));
		}

		// Start and end headings come from the first and last control legs as XZ angles in radians
		// via atan2(dz, dx). With only two controls, the chord endpoints are used instead.
		final Vec3 firstTangentPoint = controls.size() > 1 ? controls.get(1) : start;
		final Vec3 secondTangentPoint = controls.size() > 2 ? controls.get(controls.size() - 2) : end;
		final double angleStart = Math.atan2(firstTangentPoint.z - start.z, firstTangentPoint.x - start.x);
		final double angleEnd = Math.atan2(end.z - secondTangentPoint.z, end.x - secondTangentPoint.x);

		return Result.accept(curve, angleStart, angleEnd);
	}

	private static ArrayList<DrawPoint> sortedCopy(List<DrawPoint> points) {
		final ArrayList<DrawPoint> copy = new ArrayList<>(points);
		// List.sort is stable, so points with equal t keep their drawn order.
		copy.sort(Comparator.comparingDouble(point -> point.t));
		return copy;
	}

	/**
	 * Groups are measured from the first point of each group, not chained. With t values 0.100,
	 * 0.105, 0.109 and 0.115 and a gap of 0.01, the first three average to t ≈ 0.1047, and 0.115
	 * starts a new group.
	 */
	private static ArrayList<DrawPoint> mergeNearbyT(ArrayList<DrawPoint> points, double gap) {
		final ArrayList<DrawPoint> result = new ArrayList<>();
		int i = 0;
		while (i < points.size()) {
			final double baseT = points.get(i).t;
			double sumT = 0.0;
			double sumX = 0.0;
			double sumY = 0.0;
			double sumZ = 0.0;
			int count = 0;
			while (i < points.size() && points.get(i).t - baseT <= gap) {
				final DrawPoint point = points.get(i);
				sumT += point.t;
				sumX += point.x;
				sumY += point.y;
				sumZ += point.z;
				count++;
				i++;
			}
			result.add(new DrawPoint(sumT / count, sumX / count, sumY / count, sumZ / count));
		}
		return result;
	}

	/**
	 * The angle between successive XZ legs, taken from the dot product of the leg directions; legs
	 * of (1,0) then (0,1) give 90. Legs shorter than half a block are skipped, and fewer than
	 * three points give 0.
	 */
	private static double maxTurnDegrees(List<DrawPoint> points) {
		double max = 0.0;
		for (int i = 1; i < points.size() - 1; i++) {
			final DrawPoint a = points.get(i - 1);
			final DrawPoint b = points.get(i);
			final DrawPoint c = points.get(i + 1);
			final double ax = b.x - a.x;
			final double az = b.z - a.z;
			final double bx = c.x - b.x;
			final double bz = c.z - b.z;
			final double al = Math.sqrt(ax * ax + az * az);
			final double bl = Math.sqrt(bx * bx + bz * bz);
			if (al < 0.5 || bl < 0.5) {
				continue;
			}
			double dot = (ax * bx + az * bz) / (al * bl);
			// Rounding can push the dot product slightly past ±1, and acos would then return NaN.
			dot = Math.max(-1.0, Math.min(1.0, dot));
			max = Math.max(max, Math.toDegrees(Math.acos(dot)));
		}
		return max;
	}

	/**
	 * Samples at t = 0, t = 1 and every drawn t, clamped to [0, 1]. Each sample takes X and Z from
	 * the XZ profile and Y from the Y profile, so both profiles line up on one shared t grid. A t
	 * within 1e-4 of the last one used is skipped.
	 */
	private static ArrayList<DrawPoint> buildFitSamples(Position p1, Position p2, List<DrawPoint> xz, List<DrawPoint> y) {
		final ArrayList<Double> ts = new ArrayList<>();
		ts.add(0.0);
		ts.add(1.0);
		for (DrawPoint point : xz) {
			ts.add(clamp(point.t, 0.0, 1.0));
		}
		for (DrawPoint point : y) {
			ts.add(clamp(point.t, 0.0, 1.0));
		}
		ts.sort(Double::compare);

		final ArrayList<DrawPoint> samples = new ArrayList<>();
		double previous = Double.NaN;
		for (double t : ts) {
			if (Double.isFinite(previous) && Math.abs(t - previous) < 1.0e-4) {
				continue;
			}
			final DrawPoint xzPoint = samplePoint(xz, t, p1, p2);
			final DrawPoint yPoint = samplePoint(y, t, p1, p2);
			samples.add(new DrawPoint(t, xzPoint.x, yPoint.y, xzPoint.z));
			previous = t;
		}
		return samples;
	}

	/**
	 * Piecewise-linear lookup through the profile. It is anchored at block-centre endpoints (p1
	 * and p2 plus 0.5 in X and Z) at t = 0 and 1. A t past the last drawn point is interpolated
	 * toward the end anchor.
	 */
	private static DrawPoint samplePoint(List<DrawPoint> points, double t, Position p1, Position p2) {
		final DrawPoint start = new DrawPoint(0.0, p1.getX() + 0.5, p1.getY(), p1.getZ() + 0.5);
		final DrawPoint end = new DrawPoint(1.0, p2.getX() + 0.5, p2.getY(), p2.getZ() + 0.5);
		if (points.isEmpty()) {
			return lerp(start, end, t);
		}

		DrawPoint previous = start;
		for (DrawPoint next : points) {
			if (t <= next.t) {
				// Two points sharing a t would make the span zero; EPSILON stops the division from
				// producing infinity, and lerp clamps the fraction.
				return lerp(previous, next, (t - previous.t) / Math.max(EPSILON, next.t - previous.t));
			}
			previous = next;
		}
		return lerp(previous, end, (t - previous.t) / Math.max(EPSILON, end.t - previous.t));
	}

	private static DrawPoint lerp(DrawPoint a, DrawPoint b, double t) {
		final double clamped = clamp(t, 0.0, 1.0);
		return new DrawPoint(
				a.t + (b.t - a.t) * clamped,
				a.x + (b.x - a.x) * clamped,
				a.y + (b.y - a.y) * clamped,
				a.z + (b.z - a.z) * clamped);
	}

	/**
	 * Runs recursive split simplification up to 8 times, multiplying the distance tolerance by 1.6
	 * each time (0.35, 0.56, 0.896 and so on) until it gets at most maxSegments + 1 knots. The Y
	 * limit in simplifyRange is fixed, so loosening the tolerance cannot remove knots kept for
	 * height. reduceKnots then enforces the limit.
	 */
	private static ArrayList<DrawPoint> simplifySamples(List<DrawPoint> samples, double tolerance, int maxSegments) {
		ArrayList<DrawPoint> ordered = dedupeSamples(sortedCopy(samples));
		if (ordered.size() <= 2) {
			return ordered;
		}

		ArrayList<DrawPoint> simplified = ordered;
		double currentTolerance = tolerance;
		for (int attempt = 0; attempt < 8; attempt++) {
			final boolean[] keep = new boolean[ordered.size()];
			keep[0] = true;
			keep[ordered.size() - 1] = true;
			simplifyRange(ordered, 0, ordered.size() - 1, currentTolerance, keep);
			simplified = collectKept(ordered, keep);
			if (simplified.size() <= maxSegments + 1) {
				return simplified;
			}
			currentTolerance *= 1.6;
		}

		return reduceKnots(simplified, maxSegments + 1);
	}

	// Drop samples that are too close to their predecessor both in t and in position.
	private static ArrayList<DrawPoint> dedupeSamples(List<DrawPoint> samples) {
		final ArrayList<DrawPoint> result = new ArrayList<>();
		DrawPoint previous = null;
		for (DrawPoint point : samples) {
			// Both conditions must hold for a point to be dropped: a point more than 1e-4 away in
			// t or 0.2 away in position is kept. Because the tests are negated, a NaN difference
			// counts as close.
			if (previous != null
					&& !(Math.abs(point.t - previous.t) > 1.0e-4)
					&& !(distance(point, previous) > 0.2)) {
				continue;
			}
			result.add(point);
			previous = point;
		}
		return result;
	}

	/**
	 * Finds the interior point with the highest score and keeps it if the score exceeds 1, then
	 * recurses on both halves. The score normalises 3D distance by the tolerance and Y deviation
	 * by 0.25. With a tolerance of 0.5, a distance of 0.4 and a Y deviation of 0.3 score max(0.8,
	 * 1.2) = 1.2, so the point is kept.
	 */
	private static void simplifyRange(List<DrawPoint> points, int start, int end, double tolerance, boolean[] keep) {
		if (end <= start + 1) {
			return;
		}

		double maxScore = 0.0;
		int index = -1;
		final DrawPoint a = points.get(start);
		final DrawPoint b = points.get(end);
		// Y deviation, in blocks, from linear interpolation along t above which a knot is kept.
		final double yFloor = 0.25;
		for (int i = start + 1; i < end; i++) {
			final double distance = pointDistanceToSegment(points.get(i), a, b);
			final double yDist = yDistanceToSegment(points.get(i), a, b);
			final double score = Math.max(distance / tolerance, yDist / yFloor);
			if (score > maxScore) {
				maxScore = score;
				index = i;
			}
		}

		if (index >= 0 && maxScore > 1.0) {
			keep[index] = true;
			simplifyRange(points, start, index, tolerance, keep);
			simplifyRange(points, index, end, tolerance, keep);
		}
	}

	/**
	 * Measures Y deviation against interpolation by t rather than by position. A segment with no t
	 * span falls back to the plain height difference from a.
	 */
	private static double yDistanceToSegment(DrawPoint point, DrawPoint a, DrawPoint b) {
		final double segLen = b.t - a.t;
		if (segLen < EPSILON) {
			return Math.abs(point.y - a.y);
		}
		final double t = clamp((point.t - a.t) / segLen, 0.0, 1.0);
		final double interpolatedY = a.y + (b.y - a.y) * t;
		return Math.abs(point.y - interpolatedY);
	}

	private static ArrayList<DrawPoint> collectKept(List<DrawPoint> points, boolean[] keep) {
		final ArrayList<DrawPoint> result = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			if (keep[i]) {
				result.add(points.get(i));
			}
		}
		return result;
	}

	/**
	 * Repeatedly removes the interior point closest to the segment joining its neighbours until
	 * targetSize remains. It never goes below 2, and the endpoints are never removed.
	 */
	private static ArrayList<DrawPoint> reduceKnots(ArrayList<DrawPoint> points, int targetSize) {
		ArrayList<DrawPoint> result = new ArrayList<>(points);
		while (result.size() > Math.max(2, targetSize)) {
			double minImportance = Double.MAX_VALUE;
			int removeIndex = -1;
			for (int i = 1; i < result.size() - 1; i++) {
				final double importance = pointDistanceToSegment(result.get(i), result.get(i - 1), result.get(i + 1));
				if (importance < minImportance) {
					minImportance = importance;
					removeIndex = i;
				}
			}

			if (removeIndex < 0) {
				break;
			}
			result.remove(removeIndex);
		}
		return result;
	}

	/**
	 * The projection is clamped to the segment, so points beyond either end measure to that
	 * endpoint. A degenerate segment measures to a.
	 */
	private static double pointDistanceToSegment(DrawPoint point, DrawPoint a, DrawPoint b) {
		final double ax = point.x - a.x;
		final double ay = point.y - a.y;
		final double az = point.z - a.z;
		final double bx = b.x - a.x;
		final double by = b.y - a.y;
		final double bz = b.z - a.z;
		final double lengthSquared = bx * bx + by * by + bz * bz;
		if (lengthSquared < EPSILON) {
			return distance(point, a);
		}
		final double t = clamp((ax * bx + ay * by + az * bz) / lengthSquared, 0.0, 1.0);
		final double px = a.x + bx * t;
		final double py = a.y + by * t;
		final double pz = a.z + bz * t;
		final double dx = point.x - px;
		final double dy = point.y - py;
		final double dz = point.z - pz;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	private static double distance(DrawPoint a, DrawPoint b) {
		final double dx = b.x - a.x;
		final double dy = b.y - a.y;
		final double dz = b.z - a.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * n knots give 1 + 3(n − 1) controls; three knots give 7. Each span's inner controls sit a
	 * third of the span's length along the tangent at each knot. Adjacent spans share the tangent
	 * at their common knot, so direction stays continuous across joins. Fewer than two knots give
	 * one straight cubic from p1 to p2.
	 */
	private static ArrayList<Vec3> buildCompositeControls(World world, Position p1, Position p2, List<DrawPoint> knots, List<DrawPoint> xz) {
		final ArrayList<Vec3> controls = new ArrayList<>();
		if (knots.size() < 2) {
			controls.add(new Vec3(p1.getX(), p1.getY(), p1.getZ()));
			controls.add(new Vec3(p1.getX(), p1.getY(), p1.getZ()));
			controls.add(new Vec3(p2.getX(), p2.getY(), p2.getZ()));
			controls.add(new Vec3(p2.getX(), p2.getY(), p2.getZ()));
			return controls;
		}

		final ArrayList<Vec3> points = new ArrayList<>();
		for (DrawPoint knot : knots) {
			points.add(new Vec3(knot.x, knot.y, knot.z));
		}

		controls.add(points.get(0));
		for (int i = 0; i < points.size() - 1; i++) {
			final Vec3 start = points.get(i);
			final Vec3 end = points.get(i + 1);
			// Flooring the length at 0.25 keeps inner controls from collapsing onto knots that
			// nearly coincide.
			final double length = Math.max(0.25, start.distanceTo(end));
			final Vec3 tangentStart = tangentAt(world, p1, p2, knots, xz, i);
			final Vec3 tangentEnd = tangentAt(world, p1, p2, knots, xz, i + 1);
			controls.add(start.add(tangentStart.scale(length / 3.0)));
			controls.add(end.subtract(tangentEnd.scale(length / 3.0)));
			controls.add(end);
		}

		return controls;
	}

	/**
	 * Interior tangents are the normalised 3D direction from the previous knot to the next. End
	 * tangents take their horizontal direction from endpointTangent and their slope from the first
	 * or last knot span.
	 */
	private static Vec3 tangentAt(World world, Position p1, Position p2, List<DrawPoint> knots, List<DrawPoint> xz, int index) {
		if (index <= 0) {
			return withVerticalSlope(endpointTangent(world, p1, p2, xz, true), knots.get(0), knots.get(1));
		}
		if (index >= knots.size() - 1) {
			return withVerticalSlope(endpointTangent(world, p2, p1, xz, false), knots.get(knots.size() - 2), knots.get(knots.size() - 1));
		}

		final DrawPoint previous = knots.get(index - 1);
		final DrawPoint next = knots.get(index + 1);
		return normalize(new Vec3(next.x - previous.x, next.y - previous.y, next.z - previous.z));
	}

	/**
	 * Adds the span's rise over run to a unit XZ direction, with run floored at 1. Horizontal (1,
	 * 0, 0) with a rise of 2 over a run of 4 becomes (1, 0.5, 0), which normalises to about
	 * (0.894, 0.447, 0).
	 */
	private static Vec3 withVerticalSlope(Vec3 horizontal, DrawPoint a, DrawPoint b) {
		final double dx = b.x - a.x;
		final double dz = b.z - a.z;
		final double horizontalLength = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
		return normalize(new Vec3(horizontal.x, (b.y - a.y) / horizontalLength, horizontal.z));
	}

	/**
	 * The end tangent is called with the endpoints swapped and uses the last drawn leg, so both
	 * ends point in the direction of travel from p1 to p2. The source is a node block angle if one
	 * exists, otherwise the drawn XZ leg, otherwise the chord.
	 */
	private static Vec3 endpointTangent(World world, Position from, Position to, List<DrawPoint> points, boolean start) {
		final Double nodeAngle = getBoundNodeAngle(world, from);
		if (nodeAngle != null) {
			// The node angle is read as an XZ heading, with X as cos and Z as sin.
			final Vec3 vector = new Vec3(Math.cos(nodeAngle), 0.0, Math.sin(nodeAngle));
			return orientEndpointTangent(normalize(vector), from, to, points, start);
		}

		if (points.size() >= 2) {
			final DrawPoint a = start ? points.get(0) : points.get(points.size() - 2);
			final DrawPoint b = start ? points.get(1) : points.get(points.size() - 1);
			final Vec3 vector = new Vec3(b.x - a.x, 0.0, b.z - a.z);
			return orientEndpointTangent(normalize(vector), from, to, points, start);
		}

		final Vec3 vector = start
				? new Vec3(to.getX() - from.getX(), 0.0, to.getZ() - from.getZ())
				: new Vec3(from.getX() - to.getX(), 0.0, from.getZ() - to.getZ());
		return normalize(vector);
	}

	/**
	 * A node angle fixes a line but not a sense of direction. The vector is flipped when it
	 * opposes the first or last drawn leg, or the chord if that leg has no length.
	 */
	private static Vec3 orientEndpointTangent(Vec3 vector, Position from, Position to, List<DrawPoint> points, boolean start) {
		Vec3 desired = null;
		if (points.size() >= 2) {
			final DrawPoint a = start ? points.get(0) : points.get(points.size() - 2);
			final DrawPoint b = start ? points.get(1) : points.get(points.size() - 1);
			final double dx = b.x - a.x;
			final double dz = b.z - a.z;
			if (Math.abs(dx) > EPSILON || Math.abs(dz) > EPSILON) {
				desired = normalize(new Vec3(dx, 0.0, dz));
			}
		}
		if (desired == null) {
			desired = start
					? normalize(new Vec3(to.getX() - from.getX(), 0.0, to.getZ() - from.getZ()))
					: normalize(new Vec3(from.getX() - to.getX(), 0.0, from.getZ() - to.getZ()));
		}
		return vector.dot(desired) < 0.0 ? vector.scale(-1.0) : vector;
	}

	@Nullable
	private static Double getBoundNodeAngle(World world, Position position) {
		if (world == null || position == null) {
			return null;
		}

		final BlockPos blockPos = new BlockPos((int) position.getX(), (int) position.getY(), (int) position.getZ());
		try {
			final BlockEntity blockEntity = world.getBlockEntity(blockPos);
			if (blockEntity != null && blockEntity.data instanceof BlockDirectNode.BlockEntityDirectNode directNode && directNode.isBound()) {
				return directNode.getAngleRadians();
			}

			final BlockState state = world.getBlockState(blockPos);
			if (state == null || !(state.getBlock().data instanceof BlockNode)) {
				return null;
			}
			return Math.toRadians(BlockNode.getAngle(state.data));
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * A zero vector maps to +X instead of NaN components.
	 */
	private static Vec3 normalize(Vec3 vector) {
		final double length = Math.sqrt(vector.x * vector.x + vector.y * vector.y + vector.z * vector.z);
		if (length < EPSILON) {
			return new Vec3(1.0, 0.0, 0.0);
		}
		return new Vec3(vector.x / length, vector.y / length, vector.z / length);
	}

	private static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * t is the position along the rail from 0 to 1. The XZ profile supplies x and z, and the Y
	 * profile supplies y.
	 */
	public record DrawPoint(double t, double x, double y, double z) {
	}

	/**
	 * A rejection carries a null curve and NaN angles; an acceptance carries an empty message.
	 */
	public record Result(boolean accepted, @Nullable BezierCurve curve, double angleStart, double angleEnd, String message) {
		public static Result accept(BezierCurve curve, double angleStart, double angleEnd) {
			return new Result(true, curve, angleStart, angleEnd, "");
		}

		public static Result reject(String message) {
			return new Result(false, null, Double.NaN, Double.NaN, message);
		}
	}
}
