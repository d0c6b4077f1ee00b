// Stand-in for the host rail mod's PositionAndRotation: where a vehicle car is and how it is turned (yaw, pitch in
// radians), and moving vectors between the car's frame and the world; also the host's light lookup at a position.
package org.mtr.render;

import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class PositionAndRotation {
	public final Vector position;
	public final double yaw;
	public final double pitch;
	/** Packed light at the position. */
	public final int light;
	/** Roll (tilt) about the direction of travel, in radians. */
	public final double roll;

	public PositionAndRotation(Vector position, double yaw, double pitch) {
		this(position, yaw, pitch, 0xF000F0);
	}

	public PositionAndRotation(Vector position, double yaw, double pitch, int light) {
		this(position, yaw, pitch, 0, light);
	}

	private PositionAndRotation(Vector position, double yaw, double pitch, double roll, int light) {
		this.position = position;
		this.yaw = yaw;
		this.pitch = pitch;
		this.roll = roll;
		this.light = light;
	}

	/** Between two points (a bogie's two ends): the middle, facing from the first to the second, with their mean tilt. */
	public PositionAndRotation(Vector position1, Vector position2, double tilt1, double tilt2, boolean hasPitch) {
		this(Vector.getAverage(position1, position2), Math.atan2(position2.x - position1.x, position2.z - position1.z),
				hasPitch ? Math.atan2(position2.y - position1.y, Math.hypot(position2.x - position1.x, position2.z - position1.z)) : 0, (tilt1 + tilt2) / 2, 0xF000F0);
	}

	/** A car from its bogies: between the first and the last bogie. */
	public PositionAndRotation(ObjectArrayList<PositionAndRotation> bogiePositions, VehicleCar vehicleCar, boolean hasPitch) {
		this(bogiePositions.get(0).position, bogiePositions.get(bogiePositions.size() - 1).position,
				bogiePositions.get(0).roll, bogiePositions.get(bogiePositions.size() - 1).roll, hasPitch);
	}

	/** Car frame to world: pitch about X, then yaw about Y, then move to the position. */
	public <T> T transformForwards(T vector, Rotate<T> rotateX, Rotate<T> rotateY, Translate<T> translate) {
		return translate.apply(rotateY.apply(rotateX.apply(vector, (float) pitch), (float) yaw), position.x, position.y, position.z);
	}

	/** Car frame to world with roll: roll about Z, pitch about X, yaw about Y, then move to the position. */
	public <T> T transformForwards(T vector, Rotate<T> rotateX, Rotate<T> rotateY, Rotate<T> rotateZ, Translate<T> translate) {
		return translate.apply(rotateY.apply(rotateX.apply(rotateZ.apply(vector, (float) roll), (float) pitch), (float) yaw), position.x, position.y, position.z);
	}

	/** World to car frame: the reverse of transformForwards. */
	public <T> T transformBackwards(T vector, Rotate<T> rotateX, Rotate<T> rotateY, Translate<T> translate) {
		return rotateX.apply(rotateY.apply(translate.apply(vector, -position.x, -position.y, -position.z), (float) -yaw), (float) -pitch);
	}

	/** World to car frame with roll: the reverse of the five-argument transformForwards. */
	public <T> T transformBackwards(T vector, Rotate<T> rotateX, Rotate<T> rotateY, Rotate<T> rotateZ, Translate<T> translate) {
		return rotateZ.apply(transformBackwards(vector, rotateX, rotateY, translate), (float) -roll);
	}

	/** The host's light lookup: the light level (0 to 15) at the position itself in the client's level. */
	public static Integer getLight(Vector position) {
		final class_638 level = class_310.method_1551().field_1687;
		if (level == null) {
			return 15;
		}
		final class_2338 blockPos = new class_2338((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
		return Math.max(level.method_8314(class_1944.field_9282, blockPos), level.method_8314(class_1944.field_9284, blockPos) - level.method_8594());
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
