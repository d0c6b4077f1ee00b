// Stand-in for the host rail mod's PositionAndTiltAngle: a point on a path with the sideways tilt there (radians).
package org.mtr.core.data;

import org.mtr.core.tool.Vector;

public record PositionAndTiltAngle(Vector position, double tiltAngle) {
}
