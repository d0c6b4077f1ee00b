/*
 * Reduces a car's open-doorway list on legacy-format vehicles to the LEFT and RIGHT marker boxes.
 * It then adds each marker when the model has parts tagged for that side and the car can reach it.
 * Whether a vehicle id is handled is worked out from its model parts once and cached in MANAGED,
 * which isManaged reads.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.mapping.holder.Box;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectDoubleImmutablePair;
import org.mtr.resource.ModelProperties;

/** Injects door side markers into the open doorways of legacy-format vehicles. */
public final class LegacyVisualDoorAdapter {
	/**
	 * Markers are recognised only by Box.equals on a pair's left element, so LEFT and RIGHT must
	 * keep distinct coordinates.
	 */
	public static final Box LEFT = new Box(-0.125D, 0D, 0D, -0.0625D, 0.0625D, 0.0625D);
	public static final Box RIGHT = new Box(0.0625D, 0D, 0D, 0.125D, 0.0625D, 0.0625D);
	/**
	 * The first answer stored for an id sticks, and non-legacy ids are never stored.
	 */
	private static final Map<String, Boolean> MANAGED = new ConcurrentHashMap<>();

	private LegacyVisualDoorAdapter() {
	}

	public static void prepare(
			ModelProperties model,
			VehicleExtension train,
			int carId,
			ObjectArrayList openedDoorways
	) {
		if (model == null
				|| train == null
				|| openedDoorways == null) {
			return;
		}
		try {
			if (!managesDoors(model, train, carId)) return;
			// Strips every entry that isn't a marker pair. This runs even when the doors are shut,
			// so markers already present stay.
			openedDoorways.removeIf(pair -> !(pair instanceof ObjectDoubleImmutablePair<?> typed)
					|| !LEFT.equals(typed.left()) && !RIGHT.equals(typed.left()));
			if (train.persistentVehicleData.getDoorValue() <= 0D) return;

			final var transform = ScriptedTrainRenderers.getCarPositionAndRotation(train, carId);
			if (transform == null) return;
			final var needed = neededSides(model);
			final var reachable = ScriptedTrainRenderers.doorSidesOf(train, carId, transform);
			// A side is added only if the model needs it, the car reaches it and it is not yet
			// present, so repeated calls add no duplicates.
			if (needed[0] && reachable[0] && !contains(openedDoorways, LEFT)) {
				openedDoorways.add(new ObjectDoubleImmutablePair<>(LEFT, 0D));
			}
			if (needed[1] && reachable[1] && !contains(openedDoorways, RIGHT)) {
				openedDoorways.add(new ObjectDoubleImmutablePair<>(RIGHT, 0D));
			}
		} catch (Throwable t) {
			// Any failure, including an out-of-range carId, is logged and swallowed, possibly
			// leaving the list only partly filtered.
			RTE.LOGGER.warn("[LegacyDoorSide] render marker injection failed", t);
		}
	}

	public static boolean managesDoors(ModelProperties model, VehicleExtension train, int carId) {
		if (model == null || train == null) return false;
		final var vehicleId = train.vehicleExtraData.immutableVehicleCars.get(carId).getVehicleId();
		if (!GangwayPolicy.isLegacyFormat(vehicleId)) return false;
		final var cached = MANAGED.get(vehicleId);
		if (cached != null) return cached;
		final var needed = neededSides(model);
		final var managed = needed[0] || needed[1];
		MANAGED.put(vehicleId, managed);
		return managed;
	}

	public static boolean isManaged(String vehicleId) {
		return Boolean.TRUE.equals(MANAGED.get(vehicleId));
	}

	private static boolean[] neededSides(ModelProperties model) {
		// Index 0 is left and 1 is right. Using an array lets the lambda OR results across all
		// parts.
		final boolean[] result = {false, false};
		model.iterateParts(part -> {
			// The metadata interface is added at runtime, so test through Object
			if (((Object) part) instanceof LegacyDoorMetadata metadata) {
				result[0] |= "LEFT".equals(metadata.rte$getLegacyDoorSide());
				result[1] |= "RIGHT".equals(metadata.rte$getLegacyDoorSide());
			}
		});
		return result;
	}

	private static boolean contains(ObjectArrayList<?> values, Box marker) {
		for (var value : values) {
			if (value instanceof ObjectDoubleImmutablePair<?> pair && marker.equals(pair.left())) return true;
		}
		return false;
	}
}
