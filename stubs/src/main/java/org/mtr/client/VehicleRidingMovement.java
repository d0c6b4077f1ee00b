// Stand-in for the host rail mod's VehicleRidingMovement: which vehicle the client player rides (set when the player boards).
package org.mtr.client;

public final class VehicleRidingMovement {
	private static long ridingVehicleId = -1;

	private VehicleRidingMovement() {
	}

	public static boolean isRiding(long vehicleId) {
		return ridingVehicleId == vehicleId;
	}

	/** Boarding (or -1 to leave). */
	public static void setRiding(long vehicleId) {
		ridingVehicleId = vehicleId;
	}
}
