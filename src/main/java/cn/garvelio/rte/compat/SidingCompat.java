/*
 * Reads and edits the vehicle map of an MTR Siding through the SidingAccessor mixin, keyed by each
 * vehicle's getId.
 */
package cn.garvelio.rte.compat;

import cn.garvelio.rte.mixin.SidingAccessor;

import java.util.Collection;

import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;

public final class SidingCompat {
	private SidingCompat() {
	}

	public static Collection<Vehicle> vehicles(Siding siding) {
		return ((SidingAccessor) siding).rte$getVehicleIdMap().values();
	}

	public static boolean remove(Siding siding, Vehicle vehicle) {
		// Only remove accepts a null siding; vehicles and add cast it directly.
		if (siding == null) {
			return false;
		}
		// True only when an entry for the vehicle's id was present.
		return ((SidingAccessor) siding).rte$getVehicleIdMap().remove(vehicle.getId()) != null;
	}

	/**
	 * Map.put replaces any vehicle already stored under the same id.
	 */
	public static void add(Siding siding, Vehicle vehicle) {
		((SidingAccessor) siding).rte$getVehicleIdMap().put(vehicle.getId(), vehicle);
	}
}
