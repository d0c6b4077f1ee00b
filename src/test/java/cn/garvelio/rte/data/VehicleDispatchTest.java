/*
 * Builds one 200-block straight path out of four rails on a bare Simulator and drives vehicles
 * over it by calling simulate in 100 ms steps. Orders go through DispatchService.STATE, a static
 * state keyed by vehicle id. The held vehicle is run first, released and run again; a second
 * vehicle on the same path list is then given a skip order and run on its own.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.web.DispatchService;
import cn.garvelio.rte.web.core.DispatchState;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dispatch orders act on the host's vehicles (VehicleDispatchMixin): a held train stays at its platform past the dwell
 * time, a train speed limit caps its speed, and a skipped stop is run through.
 */
class VehicleDispatchTest {
	@Test
	void holdsLimitsAndSkipsActOnVehicles() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final Simulator simulator = new Simulator("overworld");
			final ObjectArrayList<PathData> path = new ObjectArrayList<>();
			// Siding, 80 blocks of line, a platform with 5 s dwell, 80 more blocks.
			addRail(simulator, path, 0, 20, 0);
			addRail(simulator, path, 20, 100, 0);
			// The only rail with a dwell, so the only one whose PathData gets the non-zero first
			// number from addRail.
			addRail(simulator, path, 100, 120, 5000);
			addRail(simulator, path, 120, 200, 0);
			simulator.sync();
			// Written after all four rails are added and synced; both vehicles share this list.
			PathData.writePathCache(path, simulator, TransportMode.TRAIN);

			final Vehicle held = newVehicle(simulator, path);
			// Held from now for an indefinite time and capped at 36 km/h, before its first step.
			DispatchService.STATE.hold(held.getId(), System.currentTimeMillis(), DispatchState.INDEFINITE);
			DispatchService.STATE.setTrainLimit(held.getId(), 36);
			double maxSpeed = 0;
			// 600 steps of 100 ms make 60 s, far past the 5000 ms dwell.
			for (int i = 0; i < 600; i++) {
				held.simulate(100, new ObjectArrayList<>());
				maxSpeed = Math.max(maxSpeed, held.getSpeed());
			}
			// 36 km/h is 0.01 blocks per millisecond, below the rails' 80 km/h.
			assertTrue(maxSpeed <= 0.01 + 1e-9 && maxSpeed > 0.009, "max speed " + maxSpeed);
			// 120 is the end of the platform rail, where the held train must still stand.
			assertEquals(120, held.getRailProgress(), 1e-6);
			DispatchService.STATE.release(held.getId());
			// 100 more steps, 10 s, after the release.
			for (int i = 0; i < 100; i++) {
				held.simulate(100, new ObjectArrayList<>());
			}
			assertTrue(held.getRailProgress() > 120);

			final Vehicle skipping = newVehicle(simulator, path);
			DispatchService.STATE.skip(skipping.getId(), 2);
			for (int i = 0; i < 300; i++) {
				skipping.simulate(100, new ObjectArrayList<>());
				// Checked at every step: past 120, the train may only stand once it has reached
				// 200.
				assertTrue(skipping.getRailProgress() <= 120 || skipping.getSpeed() > 0 || skipping.getRailProgress() >= 200);
			}
			// After 300 steps, 30 s, it must be past the platform.
			assertTrue(skipping.getRailProgress() > 120);
		}

		private static void addRail(Simulator simulator, ObjectArrayList<PathData> path, long x1, long x2, long dwellTime) {
			final Rail rail = RailFactory.newRail(new Position(x1, 0, 0), Angle.E, new Position(x2, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			simulator.rails.add(rail);
			// A dwell above zero also sets the first number to 1, else it is 0.
			path.add(new PathData(rail, dwellTime > 0 ? 1 : 0, dwellTime, 0, new Position(x1, 0, 0), new Position(x2, 0, 0)));
		}

		private static Vehicle newVehicle(Simulator simulator, ObjectArrayList<PathData> path) {
			final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
			cars.add(new VehicleCar("test_car", 10, 2, -3, 3, 0, 0));
			final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, cars, path, 0.00001, 0.00001, 0, 0, false), null, TransportMode.TRAIN, simulator);
			// startUp is called before the vehicle is returned, so each vehicle built here is
			// already started.
			vehicle.startUp(0, 0);
			return vehicle;
		}
	}
}
