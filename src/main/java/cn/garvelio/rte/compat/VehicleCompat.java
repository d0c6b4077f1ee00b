/*
 * Reads positions from an MTR Vehicle: headPosition takes the position from the head's
 * position-and-tilt pair, and carsAndBogies copies the car list into plain pairs. Each car keeps
 * its VehicleCar and gets one pair per bogie holding the positions of its two ends, with the tilt
 * angles dropped.
 */
package cn.garvelio.rte.compat;

import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

public final class VehicleCompat {
	private VehicleCompat() {
	}

	public static Vector headPosition(Vehicle vehicle) {
		return vehicle.getHeadPositionAndTiltAngle().position();
	}

	public static ObjectArrayList<ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<ObjectObjectImmutablePair<Vector, Vector>>>> carsAndBogies(Vehicle vehicle) {
		ObjectArrayList<ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<ObjectObjectImmutablePair<Vector, Vector>>>> result = new ObjectArrayList<>();
		// The result follows the order of getVehicleCarsAndPositions, so index i here is the same
		// car as index i there.
		vehicle.getVehicleCarsAndPositions().forEach(car -> {
			ObjectArrayList<ObjectObjectImmutablePair<Vector, Vector>> bogies = new ObjectArrayList<>();
			// A car with no bogies gets an empty list rather than being skipped.
			car.right().forEach(bogie -> bogies.add(new ObjectObjectImmutablePair<>(
					bogie.positionAndTiltAngle1().position(),
					bogie.positionAndTiltAngle2().position())));
			result.add(new ObjectObjectImmutablePair<>(car.left(), bogies));
		});
		return result;
	}
}
