/*
 * Holds the two endpoints of a rail span and derives its midpoint, horizontal heading and 3D
 * length from them.
 */
package cn.garvelio.rte.mechanism;

/**
 * Pure rail geometry.
 */
public record RailPose(double x1, double y1, double z1,
                       double x2, double y2, double z2) {
    public double midX() {
        return (x1 + x2) / 2.0;
    }

    public double midY() {
        return (y1 + y2) / 2.0;
    }

    public double midZ() {
        return (z1 + z2) / 2.0;
    }

    /**
     * Horizontal yaw of the rail span.
     */
    public double yawDegrees() {
        // The result lies in -180..180: a span from (0,0,0) to (0,0,1) gives 90, and one pointing
        // toward negative x gives 180.
        return Math.toDegrees(Math.atan2(z2 - z1, x2 - x1));
    }

    public double length() {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
