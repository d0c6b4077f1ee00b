package cn.garvelio.rte.mixin;

import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caches the result of {@code getVehicleCarsAndPositions} for a vehicle on the client.
 *
 * <p>The cached result is reused while it has not expired and the rail progress, the reversed flag,
 * {@code immutableVehicleCars} and {@code immutablePath} are unchanged. The cache is only written
 * and read under {@code isClientside}.
 */
@Mixin(value = Vehicle.class, remap = false)
public abstract class VehicleCarsCacheMixin {

	/**
	 * Even with unchanged inputs, a result is reused for at most 250 ms after it was computed.
	 */
	@Unique
	private static final long RTE_CARS_CACHE_LIFETIME_MILLIS = 250;

	@Shadow @Final public VehicleExtraData vehicleExtraData;
	@Shadow @Final private boolean isClientside;

	// Replaced wholesale on store, so one volatile write publishes the whole tuple:
	// {result, railProgress, reversed, immutableVehicleCars, immutablePath, expiry time}.
	@Unique
	private volatile Object[] rte$carsCache;

	@Inject(method = "getVehicleCarsAndPositions", at = @At("HEAD"), cancellable = true, require = 0)
	private void rte$returnCachedCars(CallbackInfoReturnable<ObjectArrayList<?>> cir) {
		// The server never reads or writes the cache and always computes.
		if (!isClientside) {
			return;
		}
		final Object[] cache = rte$carsCache;
		// Read once into a local, so the check and the returned list come from the same tuple even
		// if a store happens meanwhile.
		if (cache != null && rte$matches(cache, System.currentTimeMillis())) {
			// Setting a value at HEAD cancels the computation; the same list instance is handed to
			// every caller until the entry is replaced.
			cir.setReturnValue((ObjectArrayList<?>) cache[0]);
		}
	}

	@Inject(method = "getVehicleCarsAndPositions", at = @At("RETURN"), require = 0)
	private void rte$storeCachedCars(CallbackInfoReturnable<ObjectArrayList<?>> cir) {
		if (!isClientside) {
			return;
		}
		final VehicleAccessor self = (VehicleAccessor) this;
		// Every computed call replaces the entry and gives it a fresh expiry.
		rte$carsCache = new Object[]{
				cir.getReturnValue(),
				self.getRailProgress(),
				self.getIsReversed(),
				vehicleExtraData.immutableVehicleCars,
				vehicleExtraData.immutablePath,
				System.currentTimeMillis() + RTE_CARS_CACHE_LIFETIME_MILLIS,
		};
	}

	@Unique
	private boolean rte$matches(Object[] cache, long now) {
		final VehicleAccessor self = (VehicleAccessor) this;
		// Exact double comparison: any change in rail progress invalidates the entry.
		return now < (long) cache[5]
				&& (double) cache[1] == self.getRailProgress()
				&& (boolean) cache[2] == self.getIsReversed()
				// Compared by identity.
				&& cache[3] == vehicleExtraData.immutableVehicleCars
				&& cache[4] == vehicleExtraData.immutablePath;
	}
}
