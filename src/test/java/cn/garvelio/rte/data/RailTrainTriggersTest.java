/*
 * Builds a rail carrying both train.* and plain custom configs, puts a vehicle whose path runs
 * over that rail into a siding, and ticks the host twice. The first tick must copy the prefixed
 * configs into the vehicle and raise its changed flag; the second, after the test clears both,
 * must leave them cleared because the head has not left the rail.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.compat.SidingCompat;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The world tick that RTE.init registers copies a rail's train.* configs into the train whose head is on it. */
class RailTrainTriggersTest {
	@Test
	void aTrainOnARailTakesItsTrainConfigsOnce() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			// Declared before the try so the finally below can stop the host; a boot failure is
			// rethrown unchecked, and then there is no host to stop.
			final ServerHost host;
			final Simulator simulator;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
				simulator = MtrBridge.simulator(host.server.method_30002());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			try {
				final Position a = new Position(0, 64, 0);
				final Position b = new Position(40, 64, 0);
				final Rail rail = RailFactory.newRail(a, Angle.E, b, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				((RailExtraSupplier) rail).setCustomConfigs(Map.of("train.door_chime", "on", "train.horn", "", "colour", "red"));
				simulator.rails.add(rail);
				final ObjectArrayList<PathData> path = new ObjectArrayList<>();
				path.add(new PathData(rail, 0, 0, 0, a, b));
				final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, new ObjectArrayList<>(), path, 0.001, 0.001, 0, 0, false), null, TransportMode.TRAIN, simulator);
				((TrainExtraSupplier) vehicle).setCustomConfigs(Map.of("horn", "loud"));
				final Siding siding = new Siding(a, b, TransportMode.TRAIN, simulator);
				simulator.sidings.add(siding);
				SidingCompat.add(siding, vehicle);
				// The rail and siding are added and sync is called before the first tick reads
				// them.
				simulator.sync();

				host.tick();
				// train.door_chime is set, train.horn (empty) removes horn, and keys without the prefix stay on the rail
				assertEquals(Map.of("door_chime", "on"), ((TrainExtraSupplier) vehicle).getCustomConfigs());
				assertTrue(((TrainExtraSupplier) vehicle).isConfigsChanged());

				// while the head stays on the same rail, nothing is applied again
				((TrainExtraSupplier) vehicle).setCustomConfigs(Map.of());
				((TrainExtraSupplier) vehicle).isConfigsChanged(false);
				// Configs and flag are cleared first, so any value seen after this tick could only
				// come from a second copy.
				host.tick();
				assertEquals(Map.of(), ((TrainExtraSupplier) vehicle).getCustomConfigs());
				assertFalse(((TrainExtraSupplier) vehicle).isConfigsChanged());
			} finally {
				// Runs on every path out of the try, failed asserts included.
				host.stop();
			}
		}
	}
}
