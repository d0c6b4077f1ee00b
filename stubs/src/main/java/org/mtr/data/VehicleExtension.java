// Stand-in for the host rail mod's VehicleExtension: a vehicle as the client knows it, with its persistent client state.
package org.mtr.data;

import org.mtr.core.data.Data;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;

public class VehicleExtension extends Vehicle {
	public final PersistentVehicleData persistentVehicleData;

	public VehicleExtension(VehicleExtraData vehicleExtraData, Siding siding, TransportMode transportMode, Data data) {
		this(vehicleExtraData, siding, transportMode, data, new PersistentVehicleData());
	}

	public VehicleExtension(VehicleExtraData vehicleExtraData, Siding siding, TransportMode transportMode, Data data, PersistentVehicleData persistentVehicleData) {
		super(vehicleExtraData, siding, transportMode, data);
		this.persistentVehicleData = persistentVehicleData;
	}

	/**
	 * Whether the vehicle, braking now with its full brake, would stop less than 5 m before its stopping point.
	 */
	public boolean isVehiclePastSafeStoppingDistance() {
		return railProgress + speed * speed / 2 / vehicleExtraData.getDeceleration() + 5.0 > vehicleExtraData.getStoppingPoint();
	}
}
