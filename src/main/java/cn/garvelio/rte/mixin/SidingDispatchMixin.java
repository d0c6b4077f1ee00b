package cn.garvelio.rte.mixin;

import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.web.DispatchService;
import cn.garvelio.rte.web.core.DispatchState;

import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Handles custom trips tracked in {@code DispatchService.STATE} on a siding.
 *
 * <p>Custom-trip vehicles are started, kept out of the siding's vehicle sets and removed from the
 * siding once finished; no new vehicle is spawned while the siding has a custom trip on it.
 *
 * <p>All injections are marked {@code require = 0}, so a missing target is skipped.
 */
@Mixin(value = Siding.class, remap = false)
public abstract class SidingDispatchMixin {

	/**
	 * Targets both {@code simulateTrain} and {@code simulateVehicles}; whichever is absent is skipped
	 * through {@code require = 0}.
	 */
	@Inject(method = {"simulateTrain", "simulateVehicles"}, at = @At("HEAD"), require = 0)
	private void rte$finishCustomTrips(long millisElapsed, ObjectArrayList<?> vehiclePositions, CallbackInfo ci) {
		// With no custom trips tracked anywhere, no vehicle can match, so the per-vehicle pass
		// below is skipped.
		if (DispatchService.STATE.customTrips().isEmpty()) {
			return;
		}
		final Siding siding = (Siding) (Object) this;
		// Current time from the siding's data; only used to start vehicles that have not set off
		// yet.
		final long now = ((NameColorDataBaseSchemaAccessor) siding).rte$getData().getCurrentMillis();

		// Returning true drops the vehicle from the siding. The trip is forgotten first, so the
		// state never keeps a vehicle the siding has already dropped.
		SidingCompat.vehicles(siding).removeIf(vehicle -> {
			final long vehicleId = vehicle.getId();
			if (!DispatchService.STATE.isCustomTrip(vehicleId)) {
				return false;
			}

			// Marking the trip as started here means that a later tick with the vehicle off route
			// counts as finished. Without it, the vehicle would be started up again.
			if (vehicle.getIsOnRoute()) {
				DispatchService.STATE.markCustomTripStarted(vehicleId);
				final DispatchState.CustomTrip trip = DispatchService.STATE.customTrip(vehicleId);
				// Trips that are no longer tracked, and trips not started from a platform, stay on
				// the siding. Only platform trips finish by distance.
				if (trip == null || !trip.fromPlatform()) {
					return false;
				}
				// A trip started from a platform is finished once it has passed its finish distance.
				if (((VehicleAccessor) vehicle).getRailProgress() > trip.finishDistance()) {
					DispatchService.STATE.forget(vehicleId);
					return true;
				}
				return false;
			}
			if (DispatchService.STATE.customTripStarted(vehicleId)) {
				// Started before and now off route: the trip is finished.
				DispatchService.STATE.forget(vehicleId);
				return true;
			}

			// Not started yet: start the vehicle up.
			vehicle.startUp(-1, now);
			return false;
		});
	}

	/**
	 * Keeps custom-trip vehicles out of the sets the siding adds vehicles to.
	 */
	@Redirect(
			method = {"simulateTrain", "simulateVehicles"},
			at = @At(value = "INVOKE", target = "Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArraySet;add(Ljava/lang/Object;)Z"),
			require = 0
	)
	private boolean rte$keepCustomTrips(ObjectArraySet<Object> set, Object facing) {
		if (facing instanceof Vehicle vehicle) {
			if (DispatchService.STATE.isCustomTrip(vehicle.getId())) {
				// Returning false reports to the caller that nothing was added. Custom-trip
				// vehicles are never put into any set in these methods.
				return false;
			}
			// Other vehicles are kept out of the vehicle set while this siding has a custom trip.
			if (rte$isVehicleSet(set) && DispatchService.STATE.hasCustomTripOnSiding(((Siding) (Object) this).getId())) {
				return false;
			}
		}
		return set.add(facing);
	}

	/**
	 * Tells whether the given set is the siding's vehicle set; currently always {@code false}.
	 */
	@Unique
	private boolean rte$isVehicleSet(Object set) {
		return false;
	}

	/**
	 * Holds back new vehicles while a custom trip is on this siding; the put is skipped and
	 * {@code null} is returned.
	 */
	@Redirect(
			method = "simulateVehicles",
			at = @At(value = "INVOKE", target = "Lorg/mtr/libraries/it/unimi/dsi/fastutil/longs/Long2ObjectOpenHashMap;put(JLjava/lang/Object;)Ljava/lang/Object;"),
			require = 0
	)
	private Object rte$holdSpawnDuringCustomTrip(Long2ObjectOpenHashMap<Object> map, long key, Object vehiclePositions) {
		// The caller gets null back from the skipped put, just as if the key had no earlier value.
		if (DispatchService.STATE.hasCustomTripOnSiding(((Siding) (Object) this).getId())) {
			return null;
		}
		return map.put(key, vehiclePositions);
	}
}
