package cn.garvelio.rte.track;

import cn.garvelio.rte.data.BezierCurve;

/**
 * A track sampled by distance along it.
 */
public interface TrackPath {
    double length();

    TrackPose sampleByDistance(double distance);

    /**
     * A zero tangent gives a zero tangent and right vector.
     */
    static TrackPose poseFromTangent(BezierCurve.Vec3 center, BezierCurve.Vec3 tangent) {
        final double length = Math.sqrt(tangent.x * tangent.x + tangent.y * tangent.y + tangent.z * tangent.z);
        final BezierCurve.Vec3 unit = length < 1e-12 ? new BezierCurve.Vec3(0, 0, 0) : tangent.scale(1 / length);
        final double horizontal = Math.sqrt(unit.x * unit.x + unit.z * unit.z);
        final double[] right = horizontal < 1e-12 ? new double[]{0, 0} : new double[]{-unit.z / horizontal, unit.x / horizontal};
        return new TrackPose(center, unit, right);
    }
}
