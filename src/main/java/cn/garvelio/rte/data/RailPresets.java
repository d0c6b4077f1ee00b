/*
 * Builds a cubic Bézier for a rail from one of five presets. compute samples the rail path at both
 * ends to get the endpoints and their tangent headings in the horizontal plane. It then picks the
 * two inner control points by preset and shifts all four points through toBezierSpace. It returns
 * the curve with its start and end heading angles. A short path, a short chord or a short
 * resulting curve gives null.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.track.RailTrackPath;
import cn.garvelio.rte.track.TrackPose;

import java.util.ArrayList;
import java.util.List;

import org.mtr.core.data.Rail;

public final class RailPresets {
    private RailPresets() {
    }

    /**
     * 预设构造得到的结构
     */
    public record PresetResult(BezierCurve curve, double angleStartRad,
                               double angleEndRad) {
    }

    // 曲线预设
    public enum Preset {
        STRAIGHT,    // 三段等分
        SOFT,        //  手臂=弦/2
        TIGHT,       // 手臂=弦/4
        KEEP_START,  // 起点保持原端角
        KEEP_END    // 终点保持原端角
    }

    /**
     * 按预设从原端角构造三次 Bézier
     */
    public static PresetResult compute(Rail rail, Preset preset) {
        RailTrackPath path = new RailTrackPath(rail);
        final double length = path.length();
        // A length that is NaN, infinite or under one unit gives no preset.
        if (!Double.isFinite(length) || length < 1.0) return null;
        final TrackPose poseA = path.sampleByDistance(0.0);
        final TrackPose poseB = path.sampleByDistance(length);

        BezierCurve.Vec3 pointA = poseA.position();
        BezierCurve.Vec3 pointB = poseB.position();
        final double deltaX = pointB.x - pointA.x;
        final double deltaZ = pointB.z - pointA.z;
        final double chordLength = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
        // A chord under 0.5 horizontally has no usable direction to fall back on.
        if (chordLength < 0.5) return null;
        final double chordAngleRadians = Math.atan2(deltaZ, deltaX);

        // 起终点朝向
        final double startRadians = horizontalRad(poseA.tangent(), chordAngleRadians);
        // The end tangent is reversed so the end heading points from B back into the curve, with
        // chord+π as its fallback.
        final double endInwardRadians = horizontalRad(poseB.tangent().scale(-1.0), chordAngleRadians + Math.PI);

        // 手臂长度
        final double softArmLength = chordLength / 2.0;
        final double tightArmLength = chordLength / 4.0;
        final double chordArmLength = chordLength / 3.0;

        // 构造控制手臂
        BezierCurve.Vec3 controlA;
        BezierCurve.Vec3 controlB;
        switch (preset) {
            case STRAIGHT -> {
                // Control points at one and two thirds of the chord make the curve the straight
                // segment itself.
                controlA = pointA.lerpTo(pointB, 1d / 3d);
                controlB = pointA.lerpTo(pointB, 2d / 3d);
            }
            case SOFT -> {
                controlA = arm(pointA, startRadians, softArmLength);
                controlB = arm(pointB, endInwardRadians, softArmLength);
            }
            case TIGHT -> {
                controlA = arm(pointA, startRadians, tightArmLength);
                controlB = arm(pointB, endInwardRadians, tightArmLength);
            }
            case KEEP_START -> {
                // The start heading is kept with a half-chord arm, while the end arm points
                // straight back along the chord at a third of its length; KEEP_END mirrors this.
                controlA = arm(pointA, startRadians, softArmLength);
                controlB = arm(pointB, chordAngleRadians + Math.PI, chordArmLength);
            }
            case KEEP_END -> {
                controlA = arm(pointA, chordAngleRadians, chordArmLength);
                controlB = arm(pointB, endInwardRadians, softArmLength);
            }
            default -> {
                return null;
            }
        }

        final List<BezierCurve.Vec3> controlPoints = new ArrayList<>(4);
        controlPoints.add(toBezierSpace(pointA));
        controlPoints.add(toBezierSpace(controlA));
        controlPoints.add(toBezierSpace(controlB));
        controlPoints.add(toBezierSpace(pointB));
        final BezierCurve curve = new BezierCurve(0.1, controlPoints);
        if (!Double.isFinite(curve.getLength()) || curve.getLength() < 1.0) return null;

        // The angles use the unshifted points; toBezierSpace shifts every point equally, so they
        // still match the curve's end directions.
        double angleStart = Math.atan2(controlA.z - pointA.z, controlA.x - pointA.x);
        double angleEnd = Math.atan2(pointB.z - controlB.z, pointB.x - controlB.x);
        return new PresetResult(curve, angleStart, angleEnd);
    }

    /**
     * Gives the x–z heading of a vector, or alt when its horizontal part is shorter than 1e-6.
     */
    private static double horizontalRad(BezierCurve.Vec3 horizontal, double alt) {
        final double h = Math.sqrt(horizontal.x * horizontal.x + horizontal.z * horizontal.z);
        return h < 1e-6 ? alt : Math.atan2(horizontal.z, horizontal.x);
    }

    /**
     * Steps from anchor along heading rad in the x–z plane and keeps y, so arms are level; for
     * example, rad 0 and length 4 from (10,64,20) gives (14,64,20).
     */
    private static BezierCurve.Vec3 arm(BezierCurve.Vec3 anchor, double rad, double length) {
        return new BezierCurve.Vec3(
                anchor.x + Math.cos(rad) * length,
                anchor.y,
                anchor.z + Math.sin(rad) * length
        );
    }

    /**
     * Subtracts half a unit from x and z only.
     */
    static BezierCurve.Vec3 toBezierSpace(BezierCurve.Vec3 worldPoint) {
        return new BezierCurve.Vec3(worldPoint.x - 0.5, worldPoint.y, worldPoint.z - 0.5);
    }
}
