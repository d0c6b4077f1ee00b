// Stand-in for the host rail mod's PositionAndRotation: where a vehicle car is and how it is turned (yaw, pitch in
// radians), and moving vectors between the car's frame and the world.
package org.mtr.render;

import org.mtr.core.tool.Vector;

public class PositionAndRotation {
	public final Vector position;
	public final double yaw;
	public final double pitch;

	public PositionAndRotation(Vector position, double yaw, double pitch) {
		this.position = position;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	/** Car frame to world: pitch about X, then yaw about Y, then move to the position. */
	public <T> T transformForwards(T vector, Rotate<T> rotateX, Rotate<T> rotateY, Translate<T> translate) {
		return translate.apply(rotateY.apply(rotateX.apply(vector, (float) pitch), (float) yaw), position.x, position.y, position.z);
	}

	/** World to car frame: the reverse of transformForwards. */
	public <T> T transformBackwards(T vector, Rotate<T> rotateX, Rotate<T> rotateY, Translate<T> translate) {
		return rotateX.apply(rotateY.apply(translate.apply(vector, -position.x, -position.y, -position.z), (float) -yaw), (float) -pitch);
	}

	@FunctionalInterface
	public interface Rotate<T> {
		T apply(T vector, float angle);
	}

	@FunctionalInterface
	public interface Translate<T> {
		T apply(T vector, double x, double y, double z);
	}
}
