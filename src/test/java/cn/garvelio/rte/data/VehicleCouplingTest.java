/*
 * Lays one straight 60-block rail along x, starts a two-car vehicle of identical cars at the head
 * of its path, and reads where the second car's first bogie sits. The same vehicle is measured
 * three times while two static switches are flipped, ClientConfig.closeCouplingGap and the
 * GangwayPolicy record for coupling_car, so each expected value differs from the first by one
 * term.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.compat.RailFactory;

import com.google.gson.JsonObject;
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

/**
 * VehicleCouplingMixin: the close-coupling switch drops the padding between cars, and a legacy-format car gets its
 * bogies at its ends, in the car positions the host computes.
 */
class VehicleCouplingTest {
	@Test
	void couplingGapAndLegacyBogies() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final Simulator simulator = new Simulator("overworld");
			final Rail rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(60, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			simulator.rails.add(rail);
			simulator.sync();
			final ObjectArrayList<PathData> path = new ObjectArrayList<>();
			path.add(new PathData(rail, 0, 0, 0, new Position(0, 0, 0), new Position(60, 0, 0)));
			// The path cache is written after the rail is added and synced, and before the vehicle
			// reads the path.
			PathData.writePathCache(path, simulator, TransportMode.TRAIN);
			final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
			cars.add(new VehicleCar("coupling_car", 10, 2, -3, 3, 1, 1));
			cars.add(new VehicleCar("coupling_car", 10, 2, -3, 3, 1, 1));
			final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, cars, path, 0.001, 0.001, 0, 0, false), null, TransportMode.TRAIN, simulator);
			vehicle.startUp(0, 0);
			// The rail runs along x at z 0, so the x coordinate alone gives each distance from the
			// head.
			final double head = vehicle.getHeadPositionAndTiltAngle().position().x();

			// Both switches are static and outlive the test; the finally puts the old coupling
			// value back and resets the gangway record.
			final boolean closeGap = ClientConfig.closeCouplingGap;
			try {
				// Second car: its front is 10 + 1 (padding 2 of the first car) + 1 (its own padding 1) behind the head.
				assertEquals(head - 12 - 5 + 3 + 1, secondBogieX(vehicle), 1e-6);
				ClientConfig.closeCouplingGap = true;
				// With the gap closed the offset drops from 12 to 11, one block of padding less.
				assertEquals(head - 11 - 5 + 3 + 1, secondBogieX(vehicle), 1e-6);
				ClientConfig.closeCouplingGap = false;
				GangwayPolicy.record("coupling_car", new JsonObject());
				// Recorded with an empty JSON object, the car is laid out as legacy: its bogie
				// term goes from 3 to 5, half its length of 10, which puts the bogie at the car's
				// end.
				assertEquals(head - 12 - 5 + 5 + 1, secondBogieX(vehicle), 1e-6);
			} finally {
				ClientConfig.closeCouplingGap = closeGap;
				GangwayPolicy.reset();
			}
		}

		private static double secondBogieX(Vehicle vehicle) {
			// Car index 1, its first bogie, and the x of that bogie's first position.
			return vehicle.getVehicleCarsAndPositions().get(1).right().get(0).positionAndTiltAngle1().position().x();
		}
	}
}
