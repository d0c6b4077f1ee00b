package cn.garvelio.rte.track;

import cn.garvelio.rte.data.BezierCurve;

/**
 * A point on a track with its unit tangent and the horizontal unit vector {x, z} to the right of travel.
 */
public record TrackPose(BezierCurve.Vec3 position, BezierCurve.Vec3 tangent, double[] right) {
}
