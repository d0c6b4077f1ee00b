// Stand-in for the host rail mod's GangwayMovementPositions: one end of a car where a gangway may join it to the next
// car: the middle of the end's floor in the world, the end's half width, and whether the car has a gangway there.
package org.mtr.client;

import cn.garvelio.rte.mapping.holder.Vector3d;
import org.mtr.render.PositionAndRotation;

public final class GangwayMovementPositions {
	public final Vector3d position;
	public final double halfWidth;
	public final boolean hasGangway;

	/** The end of the car placed by positionAndRotation at z in the car's frame, its floor one block above the car's position. */
	public GangwayMovementPositions(PositionAndRotation positionAndRotation, double halfWidth, double z, boolean hasGangway) {
		this.position = positionAndRotation.transformForwards(new Vector3d(0, 1, z), Vector3d::rotateX, Vector3d::rotateY, Vector3d::add);
		this.halfWidth = halfWidth;
		this.hasGangway = hasGangway;
	}

	/** Whether a world position stands in the gangway from this end (of the car before) to the other end (of the next car). */
	public boolean isInGangway(GangwayMovementPositions other, Vector3d point) {
		if (!hasGangway || other == null || !other.hasGangway) {
			return false;
		}
		final Vector3d segment = other.position.subtract(position);
		final double lengthSquared = segment.dotProduct(segment);
		final double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, point.subtract(position).dotProduct(segment) / lengthSquared));
		final Vector3d nearest = position.add(segment.multiply(t));
		return Math.hypot(point.getXMapped() - nearest.getXMapped(), point.getZMapped() - nearest.getZMapped()) <= Math.min(halfWidth, other.halfWidth) && Math.abs(point.getYMapped() - nearest.getYMapped()) <= 1;
	}
}
