/*
 * Builds and transforms MTR vehicle poses. forwards runs a vector through a PositionAndRotation
 * using rotateX, rotateY, rotateZ and add for pitch, yaw, roll and offset. carPositionAndRotation
 * turns one car's bogie positions into a PositionAndRotation, negating tilts for reversed vehicles
 * and giving null on any exception. renderPositionAndRotation unwraps the holder vectors and
 * defers to RenderVehicles.
 */
package cn.garvelio.rte.compat;

import cn.garvelio.rte.mapping.holder.Vector3d;

import javax.annotation.Nullable;

import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.tool.Vector;
import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;
import org.mtr.render.PositionAndRotation;
import org.mtr.render.RenderVehicles;

public final class MtrPose {
	private MtrPose() {
	}

	public static Vector forwards(PositionAndRotation positionAndRotation, Vector vector) {
		// The lambdas only say how each step acts on a Vector; the order of the steps is decided
		// inside transformForwards.
		return positionAndRotation.transformForwards(
				vector,
				(vector2, pitch) -> vector2.rotateX(pitch),
				(vector2, yaw) -> vector2.rotateY(yaw),
				(vector2, roll) -> vector2.rotateZ(roll),
				(vector2, x, y, z) -> vector2.add(x, y, z));
	}

	@Nullable
	public static PositionAndRotation carPositionAndRotation(VehicleExtension vehicle, int carIndex) {
		try {
			// hasPitch is true when the transport mode allows pitch either ascending or
			// descending.
			boolean hasPitch = vehicle.getTransportMode().hasPitchAscending || vehicle.getTransportMode().hasPitchDescending;
			ObjectArrayList<PositionAndRotation> bogiePositions = new ObjectArrayList<>();
			// ObjectArrayList.get throws for an out-of-range carIndex; the catch below turns that
			// into null, so callers must handle null.
			ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<Vehicle.BogiePosition>> pair = vehicle.getVehicleCarsAndPositions().get(carIndex);
			// Reversed vehicles get every bogie tilt negated, e.g. a tilt of 0.1 becomes -0.1.
			int tiltMultiplier = vehicle.getReversed() ? -1 : 1;
			// Each bogie gives one PositionAndRotation built from its two ends, added in bogie
			// order.
			pair.right().forEach(bogie -> bogiePositions.add(new PositionAndRotation(
					bogie.positionAndTiltAngle1().position(),
					bogie.positionAndTiltAngle2().position(),
					bogie.positionAndTiltAngle1().tiltAngle() * tiltMultiplier,
					bogie.positionAndTiltAngle2().tiltAngle() * tiltMultiplier,
					true)));
			return new PositionAndRotation(bogiePositions, pair.left(), hasPitch);
		} catch (Exception e) {
			// Any exception, not only a bad index, gives null.
			return null;
		}
	}

	public static PositionAndRotation renderPositionAndRotation(@Nullable Vector3d offsetVector, @Nullable Double offsetRotation, @Nullable PositionAndRotation ridingCarPositionAndRotation, PositionAndRotation absolutePositionAndRotation, Vector3d cameraShakeOffset) {
		// A null offsetVector is passed on as null, but cameraShakeOffset must be non-null because
		// its data field is read directly.
		return RenderVehicles.getRenderPositionAndRotation(offsetVector == null ? null : offsetVector.data, offsetRotation, ridingCarPositionAndRotation, absolutePositionAndRotation, cameraShakeOffset.data);
	}
}
