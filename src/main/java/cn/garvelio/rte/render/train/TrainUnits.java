package cn.garvelio.rte.render.train;

import cn.garvelio.rte.data.GangwayPolicy;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.core.data.VehicleCar;
import org.mtr.data.VehicleExtension;

/**
 * Computes train units — runs of consecutive cars that belong together.
 * <p>
 * A new unit starts at the first car, at a head cab car (id ends in {@code _cab_1} or {@code _cab_3}), after a tail
 * cab car (id ends in {@code _cab_2} or {@code _cab_3}), or, when neither this car nor the previous one is a cab car,
 * where the normalised id differs from the previous car's.
 */
public final class TrainUnits {
	/**
	 * One layout per vehicle id. Entries stay until retainVehicles or clear drops them.
	 */
	private static final Map<Long, Layout> LAYOUTS = new ConcurrentHashMap<>();

	private TrainUnits() {
	}

	/**
	 * Immutable segmentation of one train: each car knows its unit's first car index and length.
	 */
	public static final class Layout {
		private final Object cars;
		private final int[] start;
		private final int[] count;

		private Layout(Object cars, int[] start, int[] count) {
			this.cars = cars;
			this.start = start;
			this.count = count;
		}

		/**
		 * Out-of-range car indices give -1 here and 0 from count, never an exception.
		 */
		public int start(int car) {
			return car >= 0 && car < start.length ? start[car] : -1;
		}

		public int count(int car) {
			return car >= 0 && car < count.length ? count[car] : 0;
		}
	}

	/**
	 * @return the cached unit layout for {@code vehicle}, recomputed when its car list changes
	 */
	public static Layout layout(VehicleExtension vehicle) {
		final List<VehicleCar> cars = vehicle.vehicleExtraData.immutableVehicleCars;
		final Layout cached = LAYOUTS.get(vehicle.getId());
		// A layout is reused only while the vehicle holds the very same list instance. A new list
		// is always recomputed, even with equal contents.
		if (cached != null && cached.cars == cars) {
			return cached;
		}

		final int size = cars.size();
		final int[] start = new int[size];
		final int[] count = new int[size];
		String previousId = null;
		String previousBase = null;
		int currentStart = 0;
		for (int i = 0; i < size; i++) {
			final String id = cars.get(i).getVehicleId();
			// A null id normalises to "", so consecutive null-id cars compare equal and stay
			// together.
			final String base = id == null ? "" : GangwayPolicy.normalise(id);
			// A cab car on either side turns off the id-change split, so at cab boundaries only
			// the head and tail rules apply.
			final boolean marked = isCabCar(id) || isCabCar(previousId);
			// With cars x_cab_1, x, x_cab_2, y_cab_3, cars 1 and 2 stay with car 0 because a cab
			// car is adjacent. Car 3 is a head car and starts a new unit, giving units of 3 and 1.
			if (i == 0 || isHeadCar(id) || isTailCar(previousId) || !marked && !base.equals(previousBase)) {
				currentStart = i;
			}
			start[i] = currentStart;
			// During this pass, lengths accumulate only at each unit's first index.
			count[currentStart]++;
			previousId = id;
			previousBase = base;
		}
		// start[i] <= i, so each unit's total is final by now and is copied to every member.
		for (int i = 0; i < size; i++) {
			count[i] = count[start[i]];
		}

		final Layout layout = new Layout(cars, start, count);
		// Concurrent callers may both compute a layout, and the later put replaces the earlier.
		LAYOUTS.put(vehicle.getId(), layout);
		return layout;
	}

	public static boolean isHeadCar(String vehicleTypeId) {
		return vehicleTypeId != null && (vehicleTypeId.endsWith("_cab_1") || vehicleTypeId.endsWith("_cab_3"));
	}

	private static boolean isCabCar(String vehicleTypeId) {
		return isHeadCar(vehicleTypeId) || isTailCar(vehicleTypeId);
	}

	public static boolean isTailCar(String vehicleTypeId) {
		return vehicleTypeId != null && (vehicleTypeId.endsWith("_cab_2") || vehicleTypeId.endsWith("_cab_3"));
	}

	/**
	 * Drops cached layouts of vehicles not contained in {@code aliveVehicleIds}.
	 */
	public static void retainVehicles(Set<Long> aliveVehicleIds) {
		LAYOUTS.keySet().removeIf(id -> !aliveVehicleIds.contains(id));
	}

	public static void clear() {
		LAYOUTS.clear();
	}
}
