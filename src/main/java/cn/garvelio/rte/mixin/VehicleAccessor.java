/*
 * Gives mixins access to a vehicle's generated schema fields. It offers reads of direction, rail
 * progress, speed, departure and dwell timing and both next stopping indices, and writes of dwell
 * time, speed and those indices.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.generated.data.VehicleSchema;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Field accessors on {@link VehicleSchema}.
 */
@SuppressWarnings("unused")
@Mixin(value = VehicleSchema.class, remap = false)
public interface VehicleAccessor {

	@Accessor(value = "reversed", remap = false)
	boolean getIsReversed();

	/**
	 * The siding mixin compares this with a trip's finish distance, and the cars cache uses it as
	 * a change key.
	 */
	@Accessor(value = "railProgress", remap = false)
	double getRailProgress();

	@Accessor(value = "speed", remap = false)
	double getSpeed();

	@Accessor(value = "departureIndex", remap = false)
	long rte$getDepartureIndex();

	@Accessor(value = "sidingDepartureTime", remap = false)
	long rte$getSidingDepartureTime();

	@Accessor(value = "elapsedDwellTime", remap = false)
	long rte$getElapsedDwellTime();

	/**
	 * Shares its field with the getter above, so a value written here is read back by
	 * rte$getElapsedDwellTime.
	 */
	@Accessor(value = "elapsedDwellTime", remap = false)
	void rte$setElapsedDwellTime(long value);

	@Accessor(value = "speed", remap = false)
	void rte$setSpeed(double value);

	/**
	 * Ato and Manual are separate fields, each with its own getter and setter.
	 */
	@Accessor(value = "nextStoppingIndexAto", remap = false)
	long rte$getNextStoppingIndexAto();

	@Accessor(value = "nextStoppingIndexAto", remap = false)
	void rte$setNextStoppingIndexAto(long value);

	@Accessor(value = "nextStoppingIndexManual", remap = false)
	long rte$getNextStoppingIndexManual();

	@Accessor(value = "nextStoppingIndexManual", remap = false)
	void rte$setNextStoppingIndexManual(long value);
}
