/*
 * Builds a custom train trip from a depot siding through an ordered list of platforms, and either
 * previews it or spawns a vehicle on it. Both public entry points call build, which resolves the
 * siding and platforms, runs one time-limited path search per leg, and fills a Plan with three
 * segments: siding to the first stop, stop to stop, and the last stop back to the siding. plan
 * only sums the visible segments. launch computes distances over the merged path, splits it back
 * into the three segments and starts a Vehicle that is registered in DispatchService.STATE. Each
 * failure reports an error code and the index of the leg that failed.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.mixin.SavedRailBaseAccessor;
import cn.garvelio.rte.mixin.SidingAccessor;
import cn.garvelio.rte.web.core.DispatchCommand;
import cn.garvelio.rte.web.core.DispatchState;
import cn.garvelio.rte.web.core.TrainSnapshot;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.mtr.core.data.AreaBase;
import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.SavedRailBase;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.path.SidingPathFinder;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * A multi-platform trip is one path finder leg per consecutive pair of stops
 * plus the final return to the siding. All legs are merged in path order and
 * the vehicle is spawned on the siding with the merged path.
 */
public final class TripPlanner {
	/**
	 * Wall-clock budget for each leg's search in findLeg; a search still running at the deadline
	 * counts as no path.
	 */
	private static final long LEG_TIMEOUT_MILLIS = 3000L;
	/**
	 * Widens the platform box in platformOccupied on every side; two thirds of it (2) is also the
	 * extra length the approach must cover in build.
	 */
	private static final double PLATFORM_MARGIN = 3D;

	private TripPlanner() {
	}

	/**
	 * Dry run: returns the distinct rail hex ids in path order and the total length rounded to a
	 * whole number. For a trip that starts at a platform, the return leg is left out.
	 */
	public static DispatchService.Outcome plan(Simulator simulator, DispatchCommand command) {
		final Plan plan = build(simulator, command);
		if (plan.error != null) {
			return DispatchService.Outcome.failed(plan.error, plan.errorData());
		}

		// The LinkedHashSet keeps first-seen order and drops rails that repeat across legs, but
		// length still adds every path entry, repeats included.
		final LinkedHashSet<String> railIds = new LinkedHashSet<>();
		double length = 0;
		for (final PathData pathData : plan.visible()) {
			if (pathData.getRail() != null) {
				railIds.add(pathData.getRail().getHexId());
			}
			length += pathData.getRailLength();
		}

		final JsonObject data = new JsonObject();
		final JsonArray rails = new JsonArray();
		railIds.forEach(rails::add);
		data.add("rails", rails);
		data.addProperty("length", Math.round(length));
		return DispatchService.Outcome.ok(data.toString());
	}

	/**
	 * Runs build again against the current simulator state, so a plan that passed a preview can
	 * still fail here.
	 */
	public static DispatchService.Outcome launch(Simulator simulator, DispatchCommand command, long serverTick) {
		final Plan plan = build(simulator, command);
		if (plan.error != null) {
			return DispatchService.Outcome.failed(plan.error, plan.errorData());
		}

		final Depot depot = plan.siding.area;
		final ObjectArrayList<PathData> allPathData = plan.all();
		// Distances are generated once over the merged list, starting at 0, so end distances run
		// on across segment borders and keep those values after the split below.
		SidingPathFinder.generatePathDataDistances(allPathData, 0);
		PathData.writePathCache(allPathData, simulator, plan.siding.getTransportMode());

		final int toMainSize = plan.toMain.size();
		final int mainSize = plan.main.size();
		// The split sizes come from the plan lists, which all() concatenates in this same order.
		final ObjectArrayList<PathData> toMainPathData = new ObjectArrayList<>(allPathData.subList(0, toMainSize));
		final ObjectArrayList<PathData> mainPathData = new ObjectArrayList<>(allPathData.subList(toMainSize, toMainSize + mainSize));
		final ObjectArrayList<PathData> toSidingPathData = new ObjectArrayList<>(allPathData.subList(toMainSize + mainSize, allPathData.size()));

		final double siding2MainDistance = toMainPathData.get(toMainPathData.size() - 1).getEndDistance();
		// A platform start spawns at twice the approach end minus the train length, e.g. an
		// approach ending at 100 with a 40-long train gives 160; a siding start uses the siding
		// rail length.
		final double spawnDistance = command.fromPlatform()
				? siding2MainDistance * 2 - Siding.getTotalVehicleLength(plan.siding.getVehicleCars())
				: plan.siding.getRailLength();
		// For example, a main segment ending at distance 250 gives a finish of 250.5; siding
		// starts store NaN.
		final double customFinish = command.fromPlatform() ? mainPathData.get(mainPathData.size() - 1).getEndDistance() + 0.5 : Double.NaN;

		final VehicleExtraData vehicleExtraData = VehicleExtraData.create(
				depot.getId(), plan.siding.getId(), spawnDistance, plan.siding.getVehicleCars(),
				toMainPathData, mainPathData, toSidingPathData,
				((SidingAccessor) plan.siding).rte$getDefaultPathData(), false,
				plan.siding.getAcceleration(), plan.siding.getDeceleration(),
				plan.siding.getIsManual(), plan.siding.getMaxManualSpeed(), plan.siding.getManualToAutomaticTime()
		);
		final Vehicle vehicle = new Vehicle(vehicleExtraData, plan.siding, plan.siding.getTransportMode(), simulator);

		if (!command.fromPlatform()) {
			// Drop vehicles waiting on the siding before starting
			SidingCompat.vehicles(plan.siding).removeIf(other -> !other.getIsOnRoute());
		}

		// The trip is recorded under the new vehicle id before the vehicle joins the siding and
		// starts up.
		DispatchService.STATE.addCustomTrip(vehicle.getId(), new DispatchState.CustomTrip(
				command.label(), plan.siding.getId(), command.stopIds(), serverTick, command.fromPlatform(), customFinish
		));
		SidingCompat.add(plan.siding, vehicle);
		vehicle.startUp(-1, simulator.getCurrentMillis());
		final JsonObject data = new JsonObject();
		data.addProperty("vehicle", vehicle.getHexId());
		return DispatchService.Outcome.ok(data.toString());
	}

	/**
	 * Checks run in a fixed order and the first failure wins. Leg index -1 means the siding itself
	 * failed, 0 to n-1 names a stop or the leg ending at it, and n (the stop count) names the
	 * return leg.
	 */
	private static Plan build(Simulator simulator, DispatchCommand command) {
		final Plan plan = new Plan(command.fromPlatform());
		final Siding siding = simulator.sidingIdMap.get(command.vehicleId());
		// launch reads siding.area as a Depot, so any other area type is rejected here.
		if (siding == null || !(siding.area instanceof Depot)) {
			return plan.fail("siding_not_found", -1);
		}
		if (siding.getVehicleCars().isEmpty() || ((SidingAccessor) siding).rte$getDefaultPathData() == null || siding.getTransportMode().continuousMovement) {
			return plan.fail("siding_unavailable", -1);
		}
		// This busy check applies only to siding starts, so a platform start is allowed while
		// another vehicle from the siding is on route.
		if (!command.fromPlatform() && SidingCompat.vehicles(siding).stream().anyMatch(Vehicle::getIsOnRoute)) {
			return plan.fail("siding_busy", -1);
		}

		final List<Platform> platforms = new ArrayList<>();
		for (final long stopId : command.stopIds()) {
			final Platform platform = simulator.platformIdMap.get(stopId);
			if (platform == null) {
				return plan.fail("platform_not_found", platforms.size());
			}
			if (platform.getTransportMode() != siding.getTransportMode()) {
				return plan.fail("mode_mismatch", platforms.size());
			}
			platforms.add(platform);
		}

		plan.siding = siding;
		final long cruisingAltitude = siding.area.getCruisingAltitude();

		if (command.fromPlatform()) {
			// Only the first platform is checked, against the train snapshot for the command's
			// dimension.
			if (platformOccupied(command.dimension(), platforms.get(0))) {
				return plan.fail("platform_occupied", 0);
			}
			// The full siding-to-platform path is searched, but only its tail is kept, so the
			// vehicle starts just before the first stop.
			final ObjectArrayList<PathData> approach = findLeg(new SidingPathFinder<>(simulator, siding, platforms.get(0), -1), cruisingAltitude);
			if (approach == null) {
				return plan.fail("path_not_found", 0);
			}
			final double length = Siding.getTotalVehicleLength(siding.getVehicleCars());
			double traveled = 0;
			int start = approach.size();
			// Walks back from the end, adding rail lengths until the train length plus 2 is
			// covered, and never takes index 0. With a 40-long train and 20-long rails it stops
			// after three rails, at 60.
			while (start > 1 && traveled < length + PLATFORM_MARGIN * 2 / 3) {
				start--;
				traveled += approach.get(start).getRailLength();
			}
			// Coverage between the train length and length plus 2 is still accepted; it can only
			// fall short when the walk reached index 1.
			if (traveled < length) {
				return plan.fail("train_too_long", 0);
			}
			plan.toMain.addAll(approach.subList(start, approach.size()));
		} else {
			final ObjectArrayList<PathData> path = findLeg(new SidingPathFinder<>(simulator, siding, platforms.get(0), -1), cruisingAltitude);
			if (path == null) {
				return plan.fail("path_not_found", 0);
			}
			plan.toMain.addAll(path);
		}

		for (int i = 1; i < platforms.size(); i++) {
			final ObjectArrayList<PathData> leg = findLeg(new SidingPathFinder<>(simulator, platforms.get(i - 1), platforms.get(i), -1), cruisingAltitude);
			if (leg == null) {
				// The index works out to i in both modes: the stop this leg ends at.
				return plan.fail("path_not_found", i - (command.fromPlatform() ? 1 : 0) + (command.fromPlatform() ? 1 : 0));
			}
			// The first intermediate leg is trimmed against the approach; later legs against the
			// main segment built so far.
			append(plan.main.isEmpty() ? plan.toMain : plan.main, plan.main, leg);
		}

		final ObjectArrayList<PathData> toSiding = findLeg(new SidingPathFinder<>(simulator, platforms.get(platforms.size() - 1), siding, -1), cruisingAltitude);
		if (toSiding == null) {
			return plan.fail("path_not_found", platforms.size());
		}
		if (plan.main.isEmpty()) {
			// A single-platform trip has no main legs; move the last approach rail into the main route
			plan.main.add(plan.toMain.remove(plan.toMain.size() - 1));
		}
		// main is never empty at this point, so the return leg is always trimmed against the last
		// main rail.
		append(plan.main, plan.toSiding, toSiding);

		// toMain can be emptied by the move above. For example, a two-entry approach keeps one
		// rail, and a single-stop trip then moves that rail into main.
		if (plan.toSiding.isEmpty() || plan.toMain.isEmpty()) {
			return plan.fail("path_not_found", platforms.size());
		}
		return plan;
	}

	/**
	 * True if any car of any train lies inside the box spanned by the platform's two saved
	 * positions, widened by the margin. The +1 on the max side covers the width of the far block,
	 * so x positions 10 and 20 give a box from 7 to 24.
	 */
	private static boolean platformOccupied(String dimension, Platform platform) {
		final var first = ((SavedRailBaseAccessor) platform).rte$getSavedPosition1();
		final var second = ((SavedRailBaseAccessor) platform).rte$getSavedPosition2();
		final double minX = Math.min(first.getX(), second.getX()) - PLATFORM_MARGIN;
		final double maxX = Math.max(first.getX(), second.getX()) + 1 + PLATFORM_MARGIN;
		final double minZ = Math.min(first.getZ(), second.getZ()) - PLATFORM_MARGIN;
		final double maxZ = Math.max(first.getZ(), second.getZ()) + 1 + PLATFORM_MARGIN;
		for (final TrainSnapshot.Train train : TrainSnapshotService.get(dimension).trains()) {
			for (final TrainSnapshot.Car car : train.cars()) {
				if (car.x() >= minX && car.x() <= maxX && car.z() >= minZ && car.z() <= maxZ) {
					return true;
				}
			}
		}
		return false;
	}

	private static void append(ObjectArrayList<PathData> previous, ObjectArrayList<PathData> sink, ObjectArrayList<PathData> leg) {
		// Works on a copy so the caller's leg list is never shortened.
		final ObjectArrayList<PathData> copy = new ObjectArrayList<>(leg);
		// Trim the rail shared with the previous leg
		if (SidingPathFinder.overlappingPaths(previous, copy)) {
			copy.remove(0);
		}
		sink.addAll(copy);
	}

	/**
	 * Ticks the single path finder until its list empties, the failure callback fires, or the
	 * deadline passes. It returns null on failure, on timeout (finder still pending), or if fewer
	 * than two path entries came back.
	 */
	private static <T extends AreaBase<T, U>, U extends SavedRailBase<U, T>, V extends AreaBase<V, W>, W extends SavedRailBase<W, V>>
	ObjectArrayList<PathData> findLeg(SidingPathFinder<T, U, V, W> pathFinder, long cruisingAltitude) {
		final ObjectArrayList<SidingPathFinder<T, U, V, W>> pathFinders = new ObjectArrayList<>();
		pathFinders.add(pathFinder);
		final ObjectArrayList<PathData> path = new ObjectArrayList<>();
		// A one-element array so the failure lambda can set it.
		final boolean[] failed = {false};
		final long deadline = System.currentTimeMillis() + LEG_TIMEOUT_MILLIS;
		while (!pathFinders.isEmpty() && !failed[0] && System.currentTimeMillis() < deadline) {
			SidingPathFinder.findPathTick(path, pathFinders, cruisingAltitude, () -> {
			}, (start, end) -> failed[0] = true);
		}
		return failed[0] || !pathFinders.isEmpty() || path.size() < 2 ? null : path;
	}

	/**
	 * Holds the three segments while build runs; once error is set, the lists may hold only part
	 * of the trip.
	 */
	private static final class Plan {
		private final boolean fromPlatform;
		private final ObjectArrayList<PathData> toMain = new ObjectArrayList<>();
		private final ObjectArrayList<PathData> main = new ObjectArrayList<>();
		private final ObjectArrayList<PathData> toSiding = new ObjectArrayList<>();
		private Siding siding;
		private String error;
		/**
		 * Stays -1 until fail sets it.
		 */
		private int leg = -1;

		private Plan(boolean fromPlatform) {
			this.fromPlatform = fromPlatform;
		}

		private Plan fail(String code, int leg) {
			this.error = code;
			this.leg = leg;
			return this;
		}

		private String errorData() {
			final JsonObject data = new JsonObject();
			data.addProperty("leg", leg);
			data.addProperty("fromPlatform", fromPlatform);
			return data.toString();
		}

		private ObjectArrayList<PathData> all() {
			final ObjectArrayList<PathData> all = new ObjectArrayList<>(toMain);
			all.addAll(main);
			all.addAll(toSiding);
			return all;
		}

		/**
		 * For platform starts, the return-to-siding segment is left out of the preview.
		 */
		private ObjectArrayList<PathData> visible() {
			if (!fromPlatform) {
				return all();
			}
			final ObjectArrayList<PathData> visible = new ObjectArrayList<>(toMain);
			visible.addAll(main);
			return visible;
		}
	}
}
