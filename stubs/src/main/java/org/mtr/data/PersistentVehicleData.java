// Stand-in for the host rail mod's PersistentVehicleData: client-side state of one vehicle kept between frames (how far
// its doors are open, 0..1; the sway of its body).
package org.mtr.data;

import org.mtr.client.Oscillation;
import org.mtr.core.data.VehicleExtraData;

public class PersistentVehicleData {
	public final Oscillation oscillation = new Oscillation();
	private double doorValue;

	public double getDoorValue() {
		return doorValue;
	}

	public void setDoorValue(double doorValue) {
		this.doorValue = Math.max(0, Math.min(1, doorValue));
	}

	/** 1 while the doors are open at all, else 0 (the extra data carries no door multiplier here). */
	public int getAdjustedDoorMultiplier(VehicleExtraData vehicleExtraData) {
		return doorValue > 0 ? 1 : 0;
	}
}
