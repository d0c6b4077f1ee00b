// Stand-in for the host rail mod's VehicleRidingMovement: which vehicle the client player rides (set when the player boards).
package org.mtr.client;

public final class VehicleRidingMovement {
	/** 0 while not riding. */
	private static long ridingVehicleId;
	private static int ridingVehicleCarNumber;
	private static double ridingVehicleX, ridingVehicleY, ridingVehicleZ;

	private VehicleRidingMovement() {
	}

	public static boolean isRiding(long vehicleId) {
		return ridingVehicleId != 0 && ridingVehicleId == vehicleId;
	}

	/** Boarding (or 0 to leave). */
	public static void setRiding(long vehicleId) {
		ridingVehicleId = vehicleId;
	}
}
