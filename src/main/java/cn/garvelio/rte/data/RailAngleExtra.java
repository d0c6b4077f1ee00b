/*
 * Lets the rest of the program give Angle values arbitrary radians and rewrite a Rail's RailMath
 * geometry by writing private fields directly through sun.misc.Unsafe, at field offsets resolved
 * once in the static initializer. Angles come from the AngleExtra invoker when it works; otherwise
 * the nearest enum constant is taken and its fields are overwritten in place. Because enum
 * constants are shared singletons, withAngle and withAngles write the 22.5-degree values back
 * through restore after their callback runs. On the rail side, two end tangents in radians go to
 * RailCalculator, and the one or two sections it returns are written into the RailMath's segment-1
 * and segment-2 fields. rebuildRailMathBestFit and rebuildRailMathFromBezier choose whether to
 * flip each tangent by sampling the rebuilt track. The public writers skip their Unsafe writes
 * when the initializer failed and left the handle null.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mixin.RailAccessor;
import cn.garvelio.rte.track.RailTrackPath;

import java.lang.reflect.Field;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.RailMath;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Vector;

import sun.misc.Unsafe;

public class RailAngleExtra {

    /**
     * Taken reflectively from the theUnsafe field. It stays null if any lookup in the static block
     * throws, and that null is the check every writer uses.
     */
    private static sun.misc.Unsafe unsafe;

    // Angle 字段偏移
    private static long offsetAngleDegrees;
    private static long offsetAngleRadians;
    private static long offsetSin;
    private static long offsetCos;
    private static long offsetTan;
    private static long offsetHalfTan;

    // Rail 字段偏移
    private static long offsetRailMath;

    // RailMath 字段偏移 (segment 1)
    private static long offsetRailMathH1, offsetRailMathK1, offsetRailMathR1;
    private static long offsetRailMathTStart1, offsetRailMathTEnd1;
    private static long offsetRailMathReverseT1, offsetRailMathIsStraight1;

    // RailMath 字段偏移 (segment 2)
    private static long offsetRailMathH2, offsetRailMathK2, offsetRailMathR2;
    private static long offsetRailMathTStart2, offsetRailMathTEnd2;
    private static long offsetRailMathReverseT2, offsetRailMathIsStraight2;

    /**
     * Offsets of the two double speed fields, kept in step with the long limits by
     * swapOneWaySpeeds.
     */
    private static long offsetRailSpeed1Mpm;
    private static long offsetRailSpeed2Mpm;

    /**
     * Set on the first invoker failure in fromRadians so the fallback warning is logged only once.
     */
    private static volatile boolean invokerWarned = false;

    static {
        // A missing field throws NoSuchFieldException, caught below. That catch nulls the handle,
        // so all Unsafe paths are disabled together instead of running with a partial set of
        // offsets.
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            unsafe = (sun.misc.Unsafe) f.get(null);

            // Angle fields
            offsetAngleDegrees = unsafe.objectFieldOffset(Angle.class.getDeclaredField("angleDegrees"));
            offsetAngleRadians = unsafe.objectFieldOffset(Angle.class.getDeclaredField("angleRadians"));
            offsetSin          = unsafe.objectFieldOffset(Angle.class.getDeclaredField("sin"));
            offsetCos          = unsafe.objectFieldOffset(Angle.class.getDeclaredField("cos"));
            offsetTan          = unsafe.objectFieldOffset(Angle.class.getDeclaredField("tan"));
            offsetHalfTan      = unsafe.objectFieldOffset(Angle.class.getDeclaredField("halfTan"));

            // Rail.railMath
            offsetRailMath = unsafe.objectFieldOffset(Rail.class.getDeclaredField("railMath"));

            // RailMath side 1
            offsetRailMathH1                 = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("h1"));
            offsetRailMathK1                 = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("k1"));
            offsetRailMathR1                 = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("r1"));
            offsetRailMathTStart1            = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("tStart1"));
            offsetRailMathTEnd1              = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("tEnd1"));
            offsetRailMathReverseT1          = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("reverseT1"));
            offsetRailMathIsStraight1        = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("isStraight1"));

            // RailMath side 2
            offsetRailMathH2                 = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("h2"));
            offsetRailMathK2                 = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("k2"));
            offsetRailMathR2                 = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("r2"));
            offsetRailMathTStart2            = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("tStart2"));
            offsetRailMathTEnd2              = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("tEnd2"));
            offsetRailMathReverseT2          = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("reverseT2"));
            offsetRailMathIsStraight2        = unsafe.objectFieldOffset(RailMath.class.getDeclaredField("isStraight2"));

            // Rail speed limit double fields
            offsetRailSpeed1Mpm   = unsafe.objectFieldOffset(Rail.class.getDeclaredField("speedLimit1MetersPerMillisecond"));
            offsetRailSpeed2Mpm   = unsafe.objectFieldOffset(Rail.class.getDeclaredField("speedLimit2MetersPerMillisecond"));

            // Calls the invoker once at class load so a broken invoker shows up in the log early.
            // Its failure is only logged and does not disable the Unsafe path.
            try {
                ((AngleExtra)(Object)org.mtr.core.tool.Angle.S).rte$fromRadians(1.0);
            } catch (Throwable t) {
                RTE.LOGGER.error("[RailAngleExtra] @Invoker test FAILED: {}", t.toString());
            }
        } catch (Exception e) {
            unsafe = null;
            RTE.LOGGER.error("[RailAngleExtra] Unsafe init FAILED", e);
        }
    }

    /**
     * Converts to radians first, so the same wrapping and fallback apply.
     */
    public static Angle fromDegrees(double degrees) {
        return fromRadians(Math.toRadians(degrees));
    }

    /**
     * Maps a finite angle into [0, 2π). Java's % keeps the sign of the dividend, so -π/2 % 2π is
     * -π/2 and adding 2π gives 3π/2. 5π becomes π.
     */
    public static double wrapRadians(double radians) {
        radians = radians % (Math.PI * 2);
        if (radians < 0) radians += Math.PI * 2;
        return radians;
    }

    /**
     * Returns an Angle that carries the wrapped radians exactly whenever the invoker or Unsafe is
     * available. Otherwise it returns only the nearest enum constant.
     */
    public static Angle fromRadians(double radians) {
        // NaN and infinities map to the zero constant instead of flowing into the trigonometry
        // below.
        if (!Double.isFinite(radians)) return Angle.fromAngle(0);
        radians = wrapRadians(radians);

        try {
            return ((AngleExtra)(Object)org.mtr.core.tool.Angle.S).rte$fromRadians(radians);
        } catch (Throwable t) {
            // Only the first failure is logged. Later calls fall through to the Unsafe path
            // silently.
            if (!invokerWarned) {
                invokerWarned = true;
                RTE.LOGGER.warn("[RailAngleExtra] @Invoker fallback to Unsafe: {}", t.toString());
            }
        }

        // Fallback: find closest enumerated angle, then correct values via Unsafe
        Angle closest = Angle.fromAngle((float) Math.toDegrees(radians));
        // Without Unsafe the caller gets the nearest constant's own values, so the direction is
        // quantized.
        if (unsafe == null) return closest;

        try {
            float deg = (float) Math.toDegrees(radians);
            double sin = Math.sin(radians);
            double cos = Math.cos(radians);
            // Double.MAX_VALUE stands in for tan only when cos is exactly 0. Math.cos(Math.PI / 2)
            // returns about 6e-17, not 0, so near a right angle the quotient itself is simply very
            // large.
            double tan = cos == 0 ? Double.MAX_VALUE : sin / cos;
            double half = radians / 2;
            // half lies in [0, π) because radians was wrapped, so cos(half) can only reach zero
            // when radians is near π.
            double halfTan = Math.cos(half) == 0 ? Double.MAX_VALUE : Math.sin(half) / Math.cos(half);

            unsafe.putFloat(closest, offsetAngleDegrees, deg);
            unsafe.putDouble(closest, offsetAngleRadians, radians);
            unsafe.putDouble(closest, offsetSin, sin);
            unsafe.putDouble(closest, offsetCos, cos);
            unsafe.putDouble(closest, offsetTan, tan);
            unsafe.putDouble(closest, offsetHalfTan, halfTan);
        } catch (Exception e) {}
        return closest;
    }

    /**
     * Resets an enum constant to values computed from its ordinal as multiples of 22.5 degrees
     * (π/8 radians). For example, ordinal 3 gives 67.5 degrees and 3π/8. Ordinal 4 gives 90
     * degrees, where tan becomes sin/cos of about 1.6e16 rather than MAX_VALUE.
     */
    public static void restore(Angle angle) {
        if (unsafe == null || angle == null) return;
        try {
            int ordinal = angle.ordinal();
            if (ordinal < 0) return;
            double radians = ordinal * Math.PI / 8;
            float deg = ordinal * 22.5f;
            double sin = Math.sin(radians);
            double cos = Math.cos(radians);
            double tan = cos == 0 ? Double.MAX_VALUE : sin / cos;
            double half = radians / 2;
            double halfTan = Math.cos(half) == 0 ? Double.MAX_VALUE : Math.sin(half) / Math.cos(half);

            unsafe.putFloat(angle, offsetAngleDegrees, deg);
            unsafe.putDouble(angle, offsetAngleRadians, radians);
            unsafe.putDouble(angle, offsetSin, sin);
            unsafe.putDouble(angle, offsetCos, cos);
            unsafe.putDouble(angle, offsetTan, tan);
            unsafe.putDouble(angle, offsetHalfTan, halfTan);
        } catch (Exception e) {}
    }

    /**
     * restore runs in finally, so even if action throws, the returned object does not keep the
     * injected values past the callback.
     */
    public static void withAngle(double radians, Consumer<Angle> action) {
        Angle angle = fromRadians(radians);
        try {
            action.accept(angle);
        } finally {
            restore(angle);
        }
    }

    /**
     * Both angles may round to the same enum constant. Injecting rad2 into that constant would
     * then overwrite rad1's values in the same object, so that case is handled separately.
     */
    public static void withAngles(double rad1, double rad2, BiConsumer<Angle, Angle> action) {
        Angle a1 = fromRadians(rad1);
        // This is only the nearest constant for rad2, with no values injected. It is compared by
        // identity with a1 to detect that collision.
        Angle a2Raw = Angle.fromAngle((float) Math.toDegrees(rad2));

        Angle a2;
        if (a1 == a2Raw) {
            // Enum round trip collapsed rad2 onto rad1: emulate a real radian pair.
            double delta = (rad1 - rad2) % (Math.PI * 2);
            if (delta < 0) delta += Math.PI * 2;
            double opposite = delta > Math.PI ? Math.PI * 2 - delta : delta;

            // Within 0.01 rad the two directions are treated as one, so both names share one
            // object and a single restore covers it.
            if (opposite < 0.01) {
                // rad1 == rad2: same curve, reuse a1
                a2 = a1;
            } else if (Math.abs(opposite - Math.PI) < 0.01) {
                // Opposite rad2: build a real reverse-direction Angle via getOpposite()
                a2 = a1.getOpposite();
                // This is Angle's own getOpposite, which returns another constant. rad2's exact
                // values are then written into it, so a1 keeps rad1's values.
                injectValues(a2, rad2);
            } else {
                // rad2 collapses to the same enum: advance to the next angle
                int nextOrdinal = (a2Raw.ordinal() + 1) % Angle.values().length;
                a2 = Angle.values()[nextOrdinal];
                injectValues(a2, rad2);
            }
        } else {
            a2 = fromRadians(rad2);
        }

        // a2 is restored first, and a1 only when it is a different object, so a shared object is
        // reset once.
        try {
            action.accept(a1, a2);
        } finally {
            restore(a2);
            if (a1 != a2) {
                restore(a1);
            }
        }
    }

    /**
     * Same field writes as the fallback in fromRadians, after wrapping. Without Unsafe, target
     * keeps its enum values.
     */
    private static void injectValues(Angle target, double radians) {
        if (unsafe == null) return;
        radians = wrapRadians(radians);
        try {
            float deg = (float) Math.toDegrees(radians);
            double sin = Math.sin(radians);
            double cos = Math.cos(radians);
            double tan = cos == 0 ? Double.MAX_VALUE : sin / cos;
            double half = radians / 2;
            double halfTan = Math.cos(half) == 0 ? Double.MAX_VALUE : Math.sin(half) / Math.cos(half);

            unsafe.putFloat(target, offsetAngleDegrees, deg);
            unsafe.putDouble(target, offsetAngleRadians, radians);
            unsafe.putDouble(target, offsetSin, sin);
            unsafe.putDouble(target, offsetCos, cos);
            unsafe.putDouble(target, offsetTan, tan);
            unsafe.putDouble(target, offsetHalfTan, halfTan);
        } catch (Exception e) {}
    }

    // ── Arithmetic bypass: avoid Angle.getOpposite/add/subtract which return cached enum objects ──

    public static Angle getOpposite(Angle angle) {
        // Reads the angleRadians field directly, which may hold an injected value. The result goes
        // through fromRadians and keeps the exact reversed direction, e.g. 0.3 gives 0.3 + π.
        return fromRadians(angle.angleRadians + Math.PI);
    }

    public static Angle add(Angle a, Angle b) {
        // The sum is wrapped by fromRadians: 1.5π + π = 2.5π is stored as π/2.
        return fromRadians(a.angleRadians + b.angleRadians);
    }

    public static Angle subtract(Angle a, Angle b) {
        // Negative differences wrap upward: 0.2 - 0.5 = -0.3 becomes 2π - 0.3.
        return fromRadians(a.angleRadians - b.angleRadians);
    }

    public static boolean isParallel(Angle a, Angle b) {
        // Compares degree fields modulo 180 with a 0.001-degree tolerance on either side. 10 and
        // 190 give remainder 0; 10 and 189.9995 give 179.9995, and 180 minus that is below 0.001,
        // so both pairs count as parallel.
        double remainder = Math.abs(b.angleDegrees - a.angleDegrees) % 180;
        return remainder < 0.001 || 180 - remainder < 0.001;
    }

    /**
     * Swaps the directional limits only when exactly one of them is positive, and returns whether
     * it swapped.
     */
    public static boolean swapOneWaySpeeds(Rail rail) {
        if (unsafe == null || rail == null) return false;
        RailAccessor acc = (RailAccessor) rail;
        long kph1 = acc.rte$getSpeedLimit1();
        long kph2 = acc.rte$getSpeedLimit2();
        // Example: limits 80 and 0 differ in sign test and are swapped. Limits 80 and 60, or 0 and
        // 0, leave the rail unchanged and return false.
        if ((kph1 <= 0) == (kph2 <= 0)) return false;
        acc.rte$setSpeedLimit1(kph2);
        acc.rte$setSpeedLimit2(kph1);
        // Mirror the swap onto the double mpm fields
        double mpm1 = unsafe.getDouble(rail, offsetRailSpeed1Mpm);
        double mpm2 = unsafe.getDouble(rail, offsetRailSpeed2Mpm);
        unsafe.putDouble(rail, offsetRailSpeed1Mpm, mpm2);
        unsafe.putDouble(rail, offsetRailSpeed2Mpm, mpm1);
        return true;
    }

    /**
     * Tries the four combinations of keeping or flipping each tangent by π, rebuilds RailMath for
     * each, and scores it with endpointError. The rail is left built from the lowest-scoring pair.
     * Without both positions it rebuilds once with the given angles.
     */
    public static void rebuildRailMathBestFit(Rail rail, double rad1, double rad2) {
        if (!Double.isFinite(rad1) || !Double.isFinite(rad2)) return;
        RailAccessor accessor = (RailAccessor) rail;
        Position p1 = accessor.rte$getPosition1();
        Position p2 = accessor.rte$getPosition2();
        if (p1 == null || p2 == null) {
            rebuildRailMath(rail, rad1, rad2);
            return;
        }

        double best = Double.MAX_VALUE;
        double bestA = rad1;
        double bestB = rad2;
        // Bit 0 of i flips rad1 and bit 1 flips rad2: i = 0 keeps both, 1 flips rad1, 2 flips
        // rad2, 3 flips both.
        for (int i = 0; i < 4; i++) {
            double a = (i & 1) == 0 ? rad1 : wrapRadians(rad1 + Math.PI);
            double b = (i & 2) == 0 ? rad2 : wrapRadians(rad2 + Math.PI);
            rebuildRailMath(rail, a, b);
            // Each candidate is scored against the requested rad1 and rad2, not against the
            // flipped inputs, so a flip is judged by how well the built track matches the request.
            double error = endpointError(rail, p1, p2, rad1, rad2);
            // Strict < keeps the earlier candidate on ties. If every attempt scores MAX_VALUE, the
            // unflipped pair from i = 0 wins.
            if (error < best) {
                best = error;
                bestA = a;
                bestB = b;
            }
        }
        // A final rebuild is required because the rail still holds the last combination tried (i =
        // 3).
        rebuildRailMath(rail, bestA, bestB);
    }

    /**
     * Returns the summed absolute angle error at both ends of the rebuilt track. Returns MAX_VALUE
     * when the path is shorter than 1, its length is not finite, or sampling throws.
     */
    private static double endpointError(Rail rail, Position p1, Position p2, double expectedRad1, double expectedRad2) {
        try {
            RailTrackPath path = new RailTrackPath(rail);
            double len = path.length();
            if (!Double.isFinite(len) || len < 1.0) return Double.MAX_VALUE;
            // The probe distance is 2 units in from each end, reduced to half the length for short
            // paths: length 3 gives 1.5.
            double probe = Math.min(2.0, len / 2.0);
            BezierCurve.Vec3 start = path.sampleByDistance(0.0).position();
            BezierCurve.Vec3 startNext = path.sampleByDistance(probe).position();
            BezierCurve.Vec3 end = path.sampleByDistance(len).position();
            BezierCurve.Vec3 endPrev = path.sampleByDistance(len - probe).position();

            double startRad = Math.atan2(startNext.z - start.z, startNext.x - start.x);
            // Both sampled directions point from an endpoint into the track.
            double endRad = Math.atan2(endPrev.z - end.z, endPrev.x - end.x);
            // Decides which sampled end sits at position 1 by XZ distance, since the path may run
            // from position 2 to position 1.
            boolean startAtP1 = squaredXZ(start, p1) <= squaredXZ(start, p2);
            double actualRad1 = startAtP1 ? startRad : endRad;
            double actualRad2 = startAtP1 ? endRad : startRad;
            // rad1 is expected as the inward direction at position 1, and rad2 turned by π as the
            // inward direction at position 2, matching the angles rebuildRailMath passes to the
            // calculator.
            return Math.abs(angleDelta(actualRad1, expectedRad1))
                + Math.abs(angleDelta(actualRad2, wrapRadians(expectedRad2 + Math.PI)));
        } catch (Exception ignored) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Squared horizontal distance from a sample to the centre of the block at pos, hence the +0.5
     * offsets.
     */
    private static double squaredXZ(BezierCurve.Vec3 point, Position pos) {
        double dx = point.x - (pos.getX() + 0.5D);
        double dz = point.z - (pos.getZ() + 0.5D);
        return dx * dx + dz * dz;
    }

    /**
     * Signed difference reduced toward (-π, π]. For a = 0.1 and b = 6.2: -6.1 is below -π, so
     * adding 2π gives about 0.18.
     */
    private static double angleDelta(double a, double b) {
        double delta = (a - b) % (Math.PI * 2);
        if (delta > Math.PI) {
            delta -= Math.PI * 2;
        } else if (delta < -Math.PI) {
            delta += Math.PI * 2;
        }
        return delta;
    }

    /**
     * Overwrites both sections of the rail's existing RailMath object in place for tangent rad1 at
     * position 1 and rad2 at position 2. It returns quietly when Unsafe is missing, an angle is
     * not finite, a position or the shape is null, or the railMath field does not hold a RailMath.
     */
    public static void rebuildRailMath(Rail rail, double rad1, double rad2) {
        if (unsafe == null || !Double.isFinite(rad1) || !Double.isFinite(rad2)) return;

        RailAccessor accessor = (RailAccessor) rail;
        Position p1 = accessor.rte$getPosition1();
        Position p2 = accessor.rte$getPosition2();
        Rail.Shape shape = accessor.rte$getShape();
        if (p1 == null || p2 == null || shape == null) return;

        Object mathObj = unsafe.getObject(rail, offsetRailMath);
        if (!(mathObj instanceof RailMath)) return;
        RailMath math = (RailMath) mathObj;

        // When p1 orders after p2 under Position.compareTo, the calculation runs from p2 to p1
        // with the two angles swapped.
        boolean reversePositions = p1.compareTo(p2) > 0;
        double mtrA1 = rad1;
        // rad2 turned by π, so both calculator angles point from their endpoint into the rail. For
        // example, rad2 = 0 becomes π.
        double mtrA2 = wrapRadians(rad2 + Math.PI);
        try {
            // The result is discarded. Because the call runs before any write, an exception it
            // throws lands in the catch with the RailMath untouched.
            math.getLength();

            RailCalculator.Group group;
            if (reversePositions) {
                group = RailCalculator.calculate(p2.getX(), p2.getZ(), p1.getX(), p1.getZ(), mtrA2, mtrA1);
            } else {
                group = RailCalculator.calculate(p1.getX(), p1.getZ(), p2.getX(), p2.getZ(), mtrA1, mtrA2);
            }

            // Fall back to a plain segment when no valid curve fits the tangents
            if (group == null || !group.first.isValid()) {
                if (reversePositions) {
                    group = RailCalculator.segment(p2.getX(), p2.getZ(), p1.getX(), p1.getZ());
                } else {
                    group = RailCalculator.segment(p1.getX(), p1.getZ(), p2.getX(), p2.getZ());
                }
            }
            // The second section may be absent; writeSection then writes a default Section into
            // segment 2.
            writeSection(math, group.first, false);
            writeSection(math, group.second, true);
        } catch (Exception e) {
            RTE.LOGGER.warn("[RailMath] rebuildRailMath failed id={}: {}", rail.getHexId(), e.getMessage());
        }
    }

    /**
     * Copies a Section's seven values into the segment-1 or segment-2 fields. A null section is
     * replaced by a new default Section from RailCalculator. Callers must already have checked
     * that the handle is non-null.
     */
    private static void writeSection(RailMath math, RailCalculator.Section section, boolean second) {
        if (section == null) section = new RailCalculator.Section();
        if (second) {
            unsafe.putDouble(math, offsetRailMathH2, section.h);
            unsafe.putDouble(math, offsetRailMathK2, section.k);
            unsafe.putDouble(math, offsetRailMathR2, section.r);
            unsafe.putDouble(math, offsetRailMathTStart2, section.tStart);
            unsafe.putDouble(math, offsetRailMathTEnd2, section.tEnd);
            unsafe.putBoolean(math, offsetRailMathReverseT2, section.reverseT);
            unsafe.putBoolean(math, offsetRailMathIsStraight2, section.isStraight);
        } else {
            unsafe.putDouble(math, offsetRailMathH1, section.h);
            unsafe.putDouble(math, offsetRailMathK1, section.k);
            unsafe.putDouble(math, offsetRailMathR1, section.r);
            unsafe.putDouble(math, offsetRailMathTStart1, section.tStart);
            unsafe.putDouble(math, offsetRailMathTEnd1, section.tEnd);
            unsafe.putBoolean(math, offsetRailMathReverseT1, section.reverseT);
            unsafe.putBoolean(math, offsetRailMathIsStraight1, section.isStraight);
        }
    }

    public static double currentTangentMismatch(Rail rail, double rad1, double rad2) {
        // Reads rail.railMath directly. Returns MAX_VALUE for a null rail or math, or for
        // non-finite angles.
        if (rail == null || rail.railMath == null || !Double.isFinite(rad1) || !Double.isFinite(rad2)) return Double.MAX_VALUE;
        return tangentMismatch(rail.railMath, rad1, rad2);
    }

    /**
     * Samples a short step in from each end of the current RailMath and compares the travel
     * direction there with rad1 and rad2. Unlike endpointError, the end direction here runs from
     * e0 to e1, so rad2 is compared without turning it by π.
     */
    private static double tangentMismatch(RailMath math, double rad1, double rad2) {
        double length = math.getLength();
        if (!Double.isFinite(length) || length <= 0.01) return Double.MAX_VALUE;
        // d is 1% of the length, capped at 0.5 and floored at 0.001: length 20 gives 0.2, and
        // length 100 gives 0.5.
        double d = Math.min(0.5, length * 0.01);
        if (d < 0.001) d = 0.001;
        Vector s0 = math.getPosition(0, false);
        Vector s1 = math.getPosition(d, false);
        Vector e0 = math.getPosition(length - d, false);
        Vector e1 = math.getPosition(length, false);
        double sx = s1.x - s0.x;
        double sz = s1.z - s0.z;
        double ex = e1.x - e0.x;
        double ez = e1.z - e0.z;
        // A zero step at either end would make atan2 meaningless, so the mismatch is reported as
        // MAX_VALUE.
        if ((Math.abs(sx) < 1.0E-9 && Math.abs(sz) < 1.0E-9) || (Math.abs(ex) < 1.0E-9 && Math.abs(ez) < 1.0E-9)) {
            return Double.MAX_VALUE;
        }
        double actual1 = Math.atan2(sz, sx);
        double actual2 = Math.atan2(ez, ex);
        return angleDeltaAbs(actual1, rad1) + angleDeltaAbs(actual2, rad2);
    }

    private static double angleDeltaAbs(double a, double b) {
        // Wrapped absolute difference in [0, π] via atan2(sin, cos). For 0.1 and 2π - 0.1 this
        // gives 0.2, not about 6.08.
        return Math.abs(Math.atan2(Math.sin(a - b), Math.cos(a - b)));
    }

    /**
     * Runs the same calculation and segment fallback as rebuildRailMath, but writes nothing. It
     * returns the total length the new geometry would have, or NaN when inputs are missing or
     * non-finite, or when the length is at most 0.01.
     */
    public static double probeRebuildLength(Rail rail, double rad1, double rad2) {
        if (unsafe == null || !Double.isFinite(rad1) || !Double.isFinite(rad2)) return Double.NaN;
        RailAccessor accessor = (RailAccessor) rail;
        Position p1 = accessor.rte$getPosition1();
        Position p2 = accessor.rte$getPosition2();
        Rail.Shape shape = accessor.rte$getShape();
        if (p1 == null || p2 == null || shape == null) return Double.NaN;

        boolean reversePositions = p1.compareTo(p2) > 0;
        double mtrA1 = rad1;
        double mtrA2 = wrapRadians(rad2 + Math.PI);
        RailCalculator.Group group;
        if (reversePositions) {
            group = RailCalculator.calculate(p2.getX(), p2.getZ(), p1.getX(), p1.getZ(), mtrA2, mtrA1);
        } else {
            group = RailCalculator.calculate(p1.getX(), p1.getZ(), p2.getX(), p2.getZ(), mtrA1, mtrA2);
        }
        if (group == null || !group.first.isValid()) {
            if (reversePositions) {
                group = RailCalculator.segment(p2.getX(), p2.getZ(), p1.getX(), p1.getZ());
            } else {
                group = RailCalculator.segment(p1.getX(), p1.getZ(), p2.getX(), p2.getZ());
            }
        }
        double len = group.first.getLength();
        // The second section counts only when it is valid. A plain segment usually leaves it
        // empty.
        if (group.second.isValid()) len += group.second.getLength();
        return Double.isFinite(len) && len > 0.01 ? len : Double.NaN;
    }

    /**
     * Rebuilds the rail's RailMath from the start and end tangents sampled on the Bezier curve,
     * picking the best-fitting direction combination.
     */
    public static void rebuildRailMathFromBezier(Rail rail, BezierCurve bezier) {
        // A null curve, a curve shorter than 0.1, any null sample, or any exception leaves the
        // rail as it is.
        if (bezier == null) return;
        try {
            double totalLength = bezier.getLength();
            if (!Double.isFinite(totalLength) || totalLength < 0.1) return;

            // Same step rule as tangentMismatch: 1% of the length, clamped to [0.001, 0.5].
            double sampleOffset = Math.min(0.5, totalLength * 0.01);
            if (sampleOffset < 0.001) sampleOffset = 0.001;

            BezierCurve.Vec3 start = bezier.getPosition(0);
            BezierCurve.Vec3 startNext = bezier.getPosition(sampleOffset);
            BezierCurve.Vec3 endPrev = bezier.getPosition(totalLength - sampleOffset);
            BezierCurve.Vec3 end = bezier.getPosition(totalLength);
            if (start == null || startNext == null || endPrev == null || end == null) return;

            double startTx = startNext.x - start.x;
            double startTz = startNext.z - start.z;
            // The end tangent runs from endPrev to end, the direction of travel at the end. That
            // is the convention rad2 has in rebuildRailMath, where it is turned by π.
            double endTx = end.x - endPrev.x;
            double endTz = end.z - endPrev.z;

            // A zero-length step gives no direction, so the rebuild is abandoned rather than
            // passing atan2(0, 0).
            if (Math.abs(startTx) < 1.0E-9 && Math.abs(startTz) < 1.0E-9) return;
            if (Math.abs(endTx) < 1.0E-9 && Math.abs(endTz) < 1.0E-9) return;

            double startTangentRad = Math.atan2(startTz, startTx);
            double endTangentRad = Math.atan2(endTz, endTx);
            rebuildRailMathBestFit(rail, startTangentRad, endTangentRad);
        } catch (Exception e) {
            RTE.LOGGER.warn("[RailMath] rebuildRailMathFromBezier failed: {}", e.getMessage());
        }
    }

    /**
     * Rewrites segment 1 as a straight line only when rad1 and rad2 are parallel within 0.02 rad
     * in either direction and rad1 is also parallel to the chord from position 1 to position 2.
     */
    public static void correctStraightRailMathIfApplicable(Rail rail, double rad1, double rad2) {
        if (!isStraightRailMathApplicable(rail, rad1, rad2)) return;
        correctStraightRailMath(rail, rad1);
    }

    /**
     * Writes segment 1 as the straight line through position 1 with direction (cos rad1, sin
     * rad1), with parameters for both positions. Segment 2 is not touched.
     */
    public static void correctStraightRailMath(Rail rail, double rad1) {
        if (unsafe == null || !Double.isFinite(rad1)) return;

        RailAccessor accessor = (RailAccessor) rail;
        Position p1 = accessor.rte$getPosition1();
        Position p2 = accessor.rte$getPosition2();
        if (p1 == null || p2 == null) return;

        Object mathObj = unsafe.getObject(rail, offsetRailMath);
        if (!(mathObj instanceof RailMath)) return;
        RailMath math = (RailMath) mathObj;

        double h = Math.cos(rad1);
        double k = Math.sin(rad1);
        long x1 = p1.getX();
        long z1 = p1.getZ();
        long x2 = p2.getX();
        long z2 = p2.getZ();

        double tStart;
        double tEnd;
        double r;
        // Chooses between two parameterizations. When both |h| and |k| are at least 0.5 (near
        // 45°), h² - k² is near zero, so t = x / h is used instead. For rad1 = 0 the second branch
        // gives h = 1, k = 0, tStart = x1, tEnd = x2, r = z1.
        if (Math.abs(h) >= 0.5 && Math.abs(k) >= 0.5) {
            tStart = x1 / h;
            tEnd = x2 / h;
            r = (h * z1 - k * x1) / (h * h);
        } else {
            double denominator = h * h - k * k;
            tStart = (h * x1 - k * z1) / denominator;
            tEnd = (h * x2 - k * z2) / denominator;
            r = (h * z1 - k * x1) / denominator;
        }

        try {
            unsafe.putDouble(math, offsetRailMathH1, h);
            unsafe.putDouble(math, offsetRailMathK1, k);
            unsafe.putDouble(math, offsetRailMathR1, r);
            unsafe.putDouble(math, offsetRailMathTStart1, tStart);
            unsafe.putDouble(math, offsetRailMathTEnd1, tEnd);
            // Marks a parameter running downward, e.g. rad1 = 0 with x1 = 10 and x2 = 4.
            unsafe.putBoolean(math, offsetRailMathReverseT1, tStart > tEnd);
            unsafe.putBoolean(math, offsetRailMathIsStraight1, true);
        } catch (Exception e) {}
    }

    /** Carrier geometry: one straight section of the given length from position 1 at angle rad1. */
    public static void ensureCarrierRailMath(Rail rail, double length, double rad1) {
        // After segment 1 is made straight, tEnd is moved to tStart + length, so the section
        // covers exactly that length along rad1 wherever position 2 lies. Segment 2 gets a zero
        // range.
        correctStraightRailMath(rail, rad1);
        Object mathObj = unsafe == null ? null : unsafe.getObject(rail, offsetRailMath);
        // A missing handle, a non-RailMath field, or a non-positive or non-finite length stops the
        // method before the length is applied.
        if (!(mathObj instanceof RailMath math) || !Double.isFinite(length) || length <= 0) return;
        unsafe.putDouble(math, offsetRailMathTEnd1, unsafe.getDouble(math, offsetRailMathTStart1) + length);
        unsafe.putBoolean(math, offsetRailMathReverseT1, false);
        unsafe.putDouble(math, offsetRailMathTStart2, 0);
        unsafe.putDouble(math, offsetRailMathTEnd2, 0);
        unsafe.putBoolean(math, offsetRailMathIsStraight2, true);
    }

    private static boolean isStraightRailMathApplicable(Rail rail, double rad1, double rad2) {
        // Non-finite angles or a missing position rule out the straight correction.
        if (!Double.isFinite(rad1) || !Double.isFinite(rad2)) return false;
        RailAccessor accessor = (RailAccessor) rail;
        Position p1 = accessor.rte$getPosition1();
        Position p2 = accessor.rte$getPosition2();
        if (p1 == null || p2 == null) return false;
        // Chord direction in the XZ plane, e.g. 0 when p2 lies due +X of p1.
        double chordRad = Math.atan2(p2.getZ() - p1.getZ(), p2.getX() - p1.getX());
        return parallelDiff(rad1, rad2) < 0.02 && parallelDiff(rad1, chordRad) < 0.02;
    }

    /**
     * Difference modulo π folded into [0, π/2], so opposite directions count as equal. For a = 3.0
     * and b = 0.1, 2.9 is above π/2, so the result is |2.9 - π| ≈ 0.24.
     */
    private static double parallelDiff(double a, double b) {
        double diff = (a - b) % Math.PI;
        if (diff <= -Math.PI / 2) {
            diff += Math.PI;
        } else if (diff > Math.PI / 2) {
            diff -= Math.PI;
        }
        return Math.abs(diff);
    }

}
