// Stand-in for the host rail mod's VehicleCar: one car of a vehicle, its length, bogie positions (from the car centre)
// and the padding at its couplings.
package org.mtr.core.data;

import org.mtr.core.generated.data.VehicleCarSchema;
import org.mtr.core.serializer.ReaderBase;

public class VehicleCar extends VehicleCarSchema {

	public final boolean hasOneBogie;

	public VehicleCar(String vehicleId, double length, double width, double bogie1Position, double bogie2Position, double couplingPadding1, double couplingPadding2) {
		super(vehicleId, length, width, bogie1Position, bogie2Position, couplingPadding1, couplingPadding2);
		hasOneBogie = bogie1Position == bogie2Position;
	}

	public VehicleCar(ReaderBase readerBase) {
		super(readerBase);
		updateData(readerBase);
		hasOneBogie = bogie1Position == bogie2Position;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public double getLength() {
		return length;
	}

	public double getWidth() {
		return width;
	}

	public double getBogie1Position() {
		return bogie1Position;
	}

	public double getBogie2Position() {
		return bogie2Position;
	}

	/**
	 * The padding at the front coupling, or none at the head of the vehicle.
	 */
	public double getCouplingPadding1(boolean isHead) {
		return isHead ? 0 : couplingPadding1;
	}

	public double getCouplingPadding2(boolean isTail) {
		return isTail ? 0 : couplingPadding2;
	}

	public double getTotalLength(boolean isHead, boolean isTail) {
		return getCouplingPadding1(isHead) + length + getCouplingPadding2(isTail);
	}
}
