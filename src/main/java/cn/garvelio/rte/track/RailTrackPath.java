/*
 * Samples a rail as a path measured by distance. The length is read once from railMath. Each pose
 * comes from the clamped position and a nearby second point, whose difference feeds
 * TrackPath.poseFromTangent.
 */
package cn.garvelio.rte.track;

import cn.garvelio.rte.data.BezierCurve;

import org.mtr.core.data.Rail;
import org.mtr.core.tool.Vector;

public class RailTrackPath implements TrackPath {
    private final Rail rail;
    private final double length;

    public RailTrackPath(Rail rail) {
        this.rail = rail;
        this.length = rail.railMath.getLength();
    }

    @Override
    public double length() {
        return length;
    }

    private double clamp(double distance) {
        return Math.max(0.0D, Math.min(length, distance));
    }

    private BezierCurve.Vec3 positionAt(double distance) {
        final Vector position = rail.railMath.getPosition(clamp(distance), false);
        return new BezierCurve.Vec3(position.x(), position.y(), position.z());
    }

    @Override
    public TrackPose sampleByDistance(double distance) {
        final double clamped = clamp(distance);
        // A thousandth of the length with a floor of 0.001, so a 50-block rail gives a step of
        // 0.05.
        final double sampleStep = Math.max(0.001D, length * 0.001D);
        final BezierCurve.Vec3 center = positionAt(clamped);
        final BezierCurve.Vec3 tangent;
        if (clamped + sampleStep <= this.length) {
            tangent = positionAt(clamped + sampleStep).subtract(center);
        } else {
            tangent = center.subtract(positionAt(clamped - sampleStep));
        }
        return TrackPath.poseFromTangent(center, tangent);
    }
}
