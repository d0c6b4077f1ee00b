/*
 * Every INTERVAL_TICKS ticks, while the web map is mounted and enabled, a capture is queued on the
 * dimension's MTR simulator. The capture builds a train snapshot with one entry per vehicle (car
 * outlines from bogie positions, speed, dwell state, dispatch flags), along with per-depot siding
 * load, and appends the snapshot to that dimension's history. While walking the vehicles it also
 * feeds the dispatch layer: the set of live vehicle ids, a rebuilt crossing interlock, yield
 * decisions from YieldRules, and alert observations. Results go into static concurrent maps keyed
 * by dimension, which get, depots, history and trainNames read from other threads. CAPTURING
 * allows at most one queued or running capture per dimension.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.compat.VehicleCompat;
import cn.garvelio.rte.mixin.VehicleAccessor;
import cn.garvelio.rte.web.core.AlertTracker;
import cn.garvelio.rte.web.core.CrossingInterlock;
import cn.garvelio.rte.web.core.DispatchState;
import cn.garvelio.rte.web.core.TrainHistory;
import cn.garvelio.rte.web.core.TrainSnapshot;
import cn.garvelio.rte.web.core.YieldRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3218;

import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TwoPositionsBase;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Utilities;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

/** Builds a lightweight train snapshot every ten ticks for the web map. */
public final class TrainSnapshotService {
	/**
	 * tick only proceeds when method_8510 of the level is an exact multiple of this value.
	 */
	private static final int INTERVAL_TICKS = 10;
	/**
	 * Speed is read in blocks per millisecond, and 1 block/ms is 3,600,000 blocks per hour, or
	 * 3600 km/h at one metre per block; e.g. 0.02 × 3600 = 72 kph.
	 */
	private static final double BLOCKS_PER_MILLISECOND_TO_KPH = 3600;

	/**
	 * Latest snapshot per dimension key, replaced whole by each capture, so readers see either the
	 * previous or the new snapshot.
	 */
	private static final ConcurrentHashMap<String, TrainSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
	/**
	 * One TrainHistory per dimension, created on first use by history and fed by capture.
	 */
	private static final ConcurrentHashMap<String, TrainHistory> HISTORIES = new ConcurrentHashMap<>();

	/** A single depot's generation status, captured with the rest of the snapshot. */
	public record DepotStatus(String id, String status, long generatedAt, List<SidingStatus> sidings) {
	}

	/** One siding's rolling-stock load: total vehicles in it and how many are out on a route. */
	public record SidingStatus(String id, int vehicles, int onRoute, boolean available) {
	}

	/**
	 * Written by capture right after SNAPSHOTS; each value is an immutable copy.
	 */
	private static final ConcurrentHashMap<String, List<DepotStatus>> DEPOTS = new ConcurrentHashMap<>();

	/** Depot status for a dimension, captured in the last train snapshot. */
	public static List<DepotStatus> depots(String dimension) {
		// An empty immutable list until a capture for that dimension has completed.
		return DEPOTS.getOrDefault(dimension, List.of());
	}

	private TrainSnapshotService() {
	}

	public static TrainSnapshot get(String dimension) {
		// Never returns null: an unseen dimension yields a fresh empty snapshot.
		final TrainSnapshot snapshot = SNAPSHOTS.get(dimension);
		return snapshot == null ? TrainSnapshot.empty(dimension) : snapshot;
	}

	/** Lazily-created recent-tracks recorder for a dimension. */
	public static TrainHistory history(String dimension) {
		// computeIfAbsent makes concurrent first callers share one recorder instead of each
		// creating their own.
		return HISTORIES.computeIfAbsent(dimension, key -> new TrainHistory());
	}

	/** trainId → "routeName → destination" across all dimensions; the train id when it has no route name. */
	public static Map<String, String> trainNames() {
		// When the same train id appears in more than one dimension, the last snapshot visited
		// wins, and ConcurrentHashMap gives no visiting order.
		final Map<String, String> names = new HashMap<>();
		for (final TrainSnapshot snapshot : SNAPSHOTS.values()) {
			for (final TrainSnapshot.Train train : snapshot.trains()) {
				names.put(train.id(), train.routeName().isEmpty()
						? train.id()
						: train.routeName() + " → " + train.destination());
			}
		}

		return names;
	}

	/** Empties every dimension's captured state. */
	public static void clear() {
		SNAPSHOTS.clear();
		HISTORIES.clear();
		DEPOTS.clear();
	}

	/**
	 * Dimensions with a capture queued or running; it is cleared in the finally block inside the
	 * queued task.
	 */
	private static final Set<String> CAPTURING = ConcurrentHashMap.newKeySet();

	/** How far ahead of the train rails are counted as approached for the crossing interlock. */
	private static final double INTERLOCK_AHEAD = 300;

	/**
	 * Gates are checked cheapest first: web map mounted, enabled in config, then tick alignment;
	 * any exception afterwards is only logged at debug level.
	 */
	public static void tick(class_3218 level) {
		if (!WebSnapshotService.isMounted() || !RTEConfig.webMapEnabled || level.method_8510() % INTERVAL_TICKS != 0) {
			return;
		}

		try {
			final Simulator simulator = MtrBridge.simulator(level);
			if (simulator == null) {
				return;
			}

			final String dimension = WebSnapshotService.dimensionKey(level);
			// add returns false when this dimension is already queued, so this tick is skipped
			// instead of piling up a second capture.
			if (!CAPTURING.add(dimension)) {
				return;
			}

			// The capture runs inside simulator.run, and the finally releases the dimension even
			// when capture throws.
			simulator.run(() -> {
				try {
					capture(simulator, dimension);
				} finally {
					CAPTURING.remove(dimension);
				}
			});
		} catch (Exception e) {
			RTE.LOGGER.debug("[WebMap] train snapshot failed", e);
		}
	}

	/**
	 * The snapshot is stored before depots are collected, so if depot collection throws, the new
	 * snapshot stays stored, DEPOTS keeps the previous list, and history does not get this
	 * snapshot.
	 */
	private static void capture(Simulator simulator, String dimension) {
		try {
			final TrainSnapshot snapshot = new TrainSnapshot(dimension, System.currentTimeMillis(), trains(simulator, dimension));
			SNAPSHOTS.put(dimension, snapshot);
			final List<DepotStatus> depots = new ArrayList<>();
			// Each depot rescans every siding and keeps those whose area is that depot object, so
			// the cost is depots × sidings.
			for (final Depot depot : simulator.depots) {
				final List<SidingStatus> sidings = new ArrayList<>();
				for (final Siding siding : simulator.sidings) {
					if (siding.area != depot) continue;
					int total = 0;
					int out = 0;
					for (final Vehicle vehicle : SidingCompat.vehicles(siding)) {
						total++;
						if (vehicle.getIsOnRoute()) out++;
					}
					// available is true when the siding has at least one vehicle car configured,
					// whatever its vehicle count is.
					sidings.add(new SidingStatus(siding.getHexId(), total, out, !siding.getVehicleCars().isEmpty()));
				}
				// String.valueOf turns a null generation status into the text "null" rather than
				// failing.
				depots.add(new DepotStatus(depot.getHexId(), String.valueOf(depot.getLastGeneratedStatus()), depot.getLastGeneratedMillis(), List.copyOf(sidings)));
			}
			DEPOTS.put(dimension, List.copyOf(depots));
			history(dimension).record(snapshot);
		} catch (Exception e) {
			RTE.LOGGER.debug("[WebMap] train snapshot failed", e);
		}
	}

	/**
	 * Order matters: a passed skip is cleared before train() reads the dispatch flags, and the
	 * interlock, yields and alerts are updated only after every vehicle has been seen.
	 */
	private static List<TrainSnapshot.Train> trains(Simulator simulator, String dimension) {
		final List<TrainSnapshot.Train> capturedTrains = new ArrayList<>();
		final Set<Long> alive = new HashSet<>();
		final List<AlertTracker.Observation> observations = new ArrayList<>();
		final long now = System.currentTimeMillis();
		for (final Siding siding : simulator.sidings) {
			// Iterating a copy means the loop walks a fixed list even if the siding's vehicle
			// collection changes meanwhile.
			for (final Vehicle vehicle : new ArrayList<>(SidingCompat.vehicles(siding))) {
				// Added before train() runs, so a vehicle whose train() returns null still counts
				// as alive for DispatchService.
				alive.add(vehicle.getId());
				clearPassedSkip(vehicle);
				final TrainSnapshot.Train train = train(simulator, vehicle, now);
				if (train != null) {
					capturedTrains.add(train);
					// The final argument marks the train as expected to be stationary: it is off
					// its route, or it carries the held or stopped flag.
					observations.add(new AlertTracker.Observation(train.id(), train.speedKph(),
							train.dwelling(), !vehicle.getIsOnRoute() || (train.flags() & (DispatchState.FLAG_HELD | DispatchState.FLAG_STOPPED)) != 0));
				}
			}
		}
		DispatchService.observeVehicles(dimension, alive);
		refreshInterlock(simulator, now);
		planYields(simulator, now);
		DispatchService.alerts(dimension).observe(observations, now);
		return List.copyOf(capturedTrains);
	}

	/** Rebuilds the crossing interlock from every train's current position and length. */
	private static void refreshInterlock(Simulator simulator, long now) {
		// Skipped entirely when the interlock is disabled or no crossings are registered; the
		// interlock then keeps its previous presences.
		if (!RTEConfig.crossingInterlock || DispatchService.INTERLOCK.crossingCount() == 0) {
			return;
		}

		final Map<Long, CrossingInterlock.Presence> presences = new HashMap<>();
		for (final Siding siding : simulator.sidings) {
			for (final Vehicle vehicle : new ArrayList<>(SidingCompat.vehicles(siding))) {
				presences.put(vehicle.getId(), presence(vehicle));
			}
		}

		DispatchService.INTERLOCK.refresh(presences, now);
	}

	/**
	 * Only rails overlapping [progress − train length, progress + INTERLOCK_AHEAD] count. With
	 * progress 500 and length 100, a rail ending at 390 or starting at 810 is ignored; one
	 * starting at 450 is occupied, one starting at 600 is ahead.
	 */
	private static CrossingInterlock.Presence presence(Vehicle vehicle) {
		final Set<String> occupied = new HashSet<>();
		final Set<String> ahead = new HashSet<>();
		final VehicleAccessor accessor = (VehicleAccessor) vehicle;
		final double progress = accessor.getRailProgress();
		final double length = vehicle.vehicleExtraData.getTotalVehicleLength();
		for (final PathData pathData : vehicle.vehicleExtraData.immutablePath) {
			final Rail rail = pathData.getRail();
			if (rail == null) continue;
			if (pathData.getEndDistance() < progress - length) continue;
			if (pathData.getStartDistance() > progress + INTERLOCK_AHEAD) continue;
			if (pathData.getStartDistance() <= progress) {
				occupied.add(rail.getHexId());
			} else {
				ahead.add(rail.getHexId());
			}
		}

		// The last argument tells the interlock whether the train is moving, meaning its speed is
		// strictly positive.
		return new CrossingInterlock.Presence(occupied, ahead, accessor.getSpeed() > 0);
	}

	/** Snapshots every routed train's near-future path and lets the yield engine decide who holds. */
	private static void planYields(Simulator simulator, long now) {
		final List<Long> scope = new ArrayList<>();
		for (final Siding siding : simulator.sidings) {
			for (final Vehicle vehicle : new ArrayList<>(SidingCompat.vehicles(siding))) {
				scope.add(vehicle.getId());
			}
		}

		if (!DispatchService.STATE.hasRoutePriorities()) {
			// With no route priorities, an empty decision map is passed for the whole scope.
			DispatchService.STATE.updateYielding(scope, Map.of(), now);
			return;
		}

		// Identity-keyed cache so each Rail object's hex id is computed once per planning pass.
		final IdentityHashMap<Rail, String> railIds = new IdentityHashMap<>();
		final List<YieldRules.TrainPath> paths = new ArrayList<>();
		for (final Siding siding : simulator.sidings) {
			for (final Vehicle vehicle : new ArrayList<>(SidingCompat.vehicles(siding))) {
				if (vehicle.getIsOnRoute()) {
					paths.add(trainPath(vehicle, railIds));
				}
			}
		}

		final List<Long> atPlatform = new ArrayList<>();
		for (final YieldRules.TrainPath path : paths) {
			if (path.stoppedAtPlatform()) atPlatform.add(path.id());
		}

		final Map<Long, Long> decided = new HashMap<>();
		// Only the id held in each decision's forTrain is passed on, keyed by the yielding train's
		// id.
		for (final Map.Entry<Long, YieldRules.Decision> entry : YieldRules.decide(paths).entrySet()) {
			decided.put(entry.getKey(), entry.getValue().forTrain());
		}

		DispatchService.STATE.updateYielding(scope, decided, atPlatform, now);
	}

	/** One train's position, footprint and near path reduced to the primitives the rules consume. */
	private static YieldRules.TrainPath trainPath(Vehicle vehicle, IdentityHashMap<Rail, String> railIds) {
		final VehicleAccessor accessor = (VehicleAccessor) vehicle;
		final double progress = accessor.getRailProgress();
		final List<PathData> path = vehicle.vehicleExtraData.immutablePath;
		// Custom trips get priority 0 regardless of route.
		final int priority = DispatchService.STATE.isCustomTrip(vehicle.getId())
				? 0
				: DispatchService.STATE.routePriority(vehicle.vehicleExtraData.getThisRouteId());
		// First rail node not yet fully behind us; rails before it are the ones it has cleared.
		int index = 0;
		while (index < path.size() && path.get(index).getEndDistance() <= progress + 1e-6) {
			index++;
		}

		String platformRail = null;
		boolean atPlatform = false;
		if (accessor.getSpeed() <= 0 && index > 0 && index < path.size()) {
			final PathData previous = path.get(index - 1);
			// Both checks use the node before index, because a train standing at a platform has
			// just finished that node and sits exactly at the start of the next one.
			if (previous.getDwellTime() > 1 && Math.abs(path.get(index).getStartDistance() - progress) < 1e-6) {
				atPlatform = true;
				platformRail = railId(previous, railIds);
			}
		}

		final List<String> departure = new ArrayList<>();
		final Map<String, Double> upcoming = new LinkedHashMap<>();
		for (int i = index; i < path.size(); i++) {
			final PathData pathData = path.get(i);
			final double distance = Math.max(0, pathData.getStartDistance() - progress);
			if (distance > YieldRules.HORIZON) {
				break;
			}
			final String rail = railId(pathData, railIds);
			if (rail == null) continue;
			// putIfAbsent keeps the nearest distance when a rail appears more than once in the
			// path.
			upcoming.putIfAbsent(rail, distance);
			// departure only fills while stopped at a platform, listing rails within
			// DEPARTURE_WINDOW of it.
			if (atPlatform && distance <= YieldRules.DEPARTURE_WINDOW) {
				departure.add(rail);
			}
		}

		final List<String> behind = new ArrayList<>();
		final List<String> occupied = new ArrayList<>();
		final double length = vehicle.vehicleExtraData.getTotalVehicleLength();
		// Walks backwards from the node just behind the train, so behind and occupied are ordered
		// nearest first.
		for (int i = Math.min(index, path.size()) - 1; i >= 0; i--) {
			final PathData pathData = path.get(i);
			final double gap = progress - pathData.getEndDistance();
			if (gap > YieldRules.BEHIND_WINDOW) {
				break;
			}
			final String rail = railId(pathData, railIds);
			if (rail == null) continue;
			behind.add(rail);
			if (gap < length) {
				occupied.add(rail);
			}
		}

		// The offset into the current node, which is negative while the node is still ahead, and 0
		// when the train has run past the last node.
		return new YieldRules.TrainPath(vehicle.getId(), priority, atPlatform, platformRail, departure,
				upcoming, behind, occupied,
				index < path.size() ? progress - path.get(index).getStartDistance() : 0,
				accessor.getSpeed());
	}

	private static String railId(PathData pathData, IdentityHashMap<Rail, String> railIds) {
		final Rail rail = pathData.getRail();
		// Returns null for nodes without a rail; callers skip those nodes.
		return rail == null ? null : railIds.computeIfAbsent(rail, TwoPositionsBase::getHexId);
	}

	/** Drops a skip once its target node is more than a block behind the train or no longer on its path. */
	private static void clearPassedSkip(Vehicle vehicle) {
		final int skip = DispatchService.STATE.skipIndex(vehicle.getId());
		if (skip < 0) return;
		final List<PathData> path = vehicle.vehicleExtraData.immutablePath;
		if (skip >= path.size() || ((VehicleAccessor) vehicle).getRailProgress() > path.get(skip).getEndDistance() + 1) {
			DispatchService.STATE.cancelSkip(vehicle.getId());
		}
	}

	/**
	 * Returns null when reading cars throws or yields no cars, and trains() then leaves the
	 * vehicle out of the snapshot. Custom trips take label, colour and destination from the trip
	 * and its depot, while other trains take them from the route data stored on the vehicle.
	 */
	private static TrainSnapshot.Train train(Simulator simulator, Vehicle vehicle, long now) {
		final List<TrainSnapshot.Car> cars = new ArrayList<>();
		try {
			for (final ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<ObjectObjectImmutablePair<Vector, Vector>>> carAndBogies : VehicleCompat.carsAndBogies(vehicle)) {
				final ObjectArrayList<ObjectObjectImmutablePair<Vector, Vector>> bogies = carAndBogies.right();
				// Six doubles per bogie: x, y, z of the left then the right vector, filled in that
				// order.
				final double[] points = new double[bogies.size() * 6];
				int index = 0;
				for (final ObjectObjectImmutablePair<Vector, Vector> bogie : bogies) {
					points[index++] = bogie.left().x();
					points[index++] = bogie.left().y();
					points[index++] = bogie.left().z();
					points[index++] = bogie.right().x();
					points[index++] = bogie.right().y();
					points[index++] = bogie.right().z();
				}

				cars.add(TrainSnapshot.carFromBogies(carAndBogies.left().getVehicleId(), carAndBogies.left().getLength(), carAndBogies.left().getWidth(), points));
			}
		} catch (Exception e) {
			return null;
		}

		if (cars.isEmpty()) {
			return null;
		}

		final VehicleAccessor accessor = (VehicleAccessor) vehicle;
		final double speedKph = accessor.getSpeed() * BLOCKS_PER_MILLISECOND_TO_KPH;
		// Dwelling requires both zero speed and some elapsed dwell time, so a train stopped at a
		// signal with no dwell is not dwelling.
		final boolean dwelling = accessor.getSpeed() == 0 && accessor.rte$getElapsedDwellTime() > 0;
		final DispatchState.CustomTrip trip = DispatchService.STATE.customTrip(vehicle.getId());
		final String depotId = Utilities.numberToPaddedHexString(vehicle.vehicleExtraData.getDepotId());
		// FLAG_DEPOT is added on top of the dispatch flags for any vehicle not on its route.
		final int flags = DispatchService.STATE.flags(vehicle.getId(), now)
				| (vehicle.getIsOnRoute() ? 0 : DispatchState.FLAG_DEPOT);
		final double limit = DispatchService.STATE.trainLimitKph(vehicle.getId());
		if (trip != null) {
			final Depot depot = simulator.depotIdMap.get(vehicle.vehicleExtraData.getDepotId());
			// The destination is the station of the trip's last stop, and the next stop is found
			// by walking the path, because a custom trip has no route name or destination on the
			// vehicle.
			return new TrainSnapshot.Train(vehicle.getHexId(), "", depot == null ? 0 : depot.getColor(),
					trip.label(), stationName(simulator, trip.stops().get(trip.stops().size() - 1)), nextStop(simulator, vehicle),
					vehicle.getTransportMode().toString(), speedKph, dwelling, List.copyOf(cars), depotId, flags, limit);
		}

		final Route route = simulator.routeIdMap.get(vehicle.vehicleExtraData.getThisRouteId());
		return new TrainSnapshot.Train(vehicle.getHexId(), route == null ? "" : route.getHexId(), vehicle.vehicleExtraData.getThisRouteColor(),
				nullToEmpty(vehicle.vehicleExtraData.getThisRouteName()), nullToEmpty(vehicle.vehicleExtraData.getThisRouteDestination()),
				nullToEmpty(vehicle.vehicleExtraData.getNextStationName()), vehicle.getTransportMode().toString(), speedKph, dwelling, List.copyOf(cars),
				depotId, flags, limit);
	}

	/** Name of the station a platform belongs to; empty if unknown. */
	private static String stationName(Simulator simulator, long platformId) {
		final Platform platform = simulator.platformIdMap.get(platformId);
		// Empty when the platform id is unknown or the platform has no station area.
		return platform == null || platform.area == null ? "" : platform.area.getName();
	}

	/** Name of the next station the train will stop at, by walking the path ahead of it. */
	private static String nextStop(Simulator simulator, Vehicle vehicle) {
		final double progress = ((VehicleAccessor) vehicle).getRailProgress();
		for (final PathData pathData : vehicle.vehicleExtraData.immutablePath) {
			// The first node with dwell time above 1 that ends more than 0.001 past progress is
			// the next stop, and its saved rail base id is looked up as a platform id.
			if (pathData.getDwellTime() > 1 && pathData.getEndDistance() > progress + 0.001) {
				return stationName(simulator, pathData.getSavedRailBaseId());
			}
		}

		return "";
	}

	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}
}
