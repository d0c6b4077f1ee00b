/*
 * Checks that PacketUpdateTrainCustomConfigs replaces a vehicle's custom configs on the server and
 * that the simulator then sends vehicle data to its clients. A simulator from MtrBridge gets a
 * recording client, a siding from (0, 64, 0) to (80, 64, 0) and a one-car vehicle added through
 * SidingCompat, starting with the configs {old=1}. After {doors=open} is sent and two ticks pass,
 * the vehicle must hold exactly that map, and some recorded update must have a vehicles key.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.data.TrainExtraSupplier;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.Client;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Train custom configs from the client: the vehicle's configs are replaced and flagged changed, so it is sent to the simulator's clients. */
class PacketUpdateTrainCustomConfigsTest {
	@Test
	void aVehiclesConfigsAreReplacedAndFlaggedChanged() {
		MixinHost.run(Inside.class);
	}

	public static class Inside implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			final Simulator simulator;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
				simulator = MtrBridge.simulator(host.server.method_30002());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			try {
				final List<JsonObject> sent = new ArrayList<>();
				// Each JSON update the simulator sends to this client is appended to sent, which
				// the last assertion searches.
				simulator.clients.add(new Client(UUID.randomUUID(), sent::add));
				host.join("alex", 0);
				final Siding siding = new Siding(new Position(0, 64, 0), new Position(80, 64, 0), TransportMode.TRAIN, simulator);
				simulator.sidings.add(siding);
				simulator.sync();
				final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
				cars.add(new VehicleCar("test_car", 10, 2, -3, 3, 0, 0));
				// The extra data takes siding.getId(), so the siding is added and synced before
				// the vehicle is built.
				final Vehicle vehicle = new Vehicle(new VehicleExtraData(siding.getId(), 2, cars, new ObjectArrayList<PathData>(), 0.00001, 0.00001, 0, 0, false), siding, TransportMode.TRAIN, simulator);
				SidingCompat.add(siding, vehicle);
				((TrainExtraSupplier) vehicle).setCustomConfigs(new java.util.HashMap<>(Map.of("old", "1")));

				PacketUpdateTrainCustomConfigs.sendUpdateC2S(vehicle, Map.of("doors", "open"));
				host.tick();
				host.tick();
				// Exact map equality rules out a merge: the old key must be gone.
				assertEquals(Map.of("doors", "open"), ((TrainExtraSupplier) vehicle).getCustomConfigs());
				assertTrue(sent.stream().anyMatch(update -> update.has("vehicles")));
			} finally {
				host.stop();
			}
		}
	}
}
