/*
 * Sends a vehicle markers request and a vehicle path request from the client, then checks that one
 * tick later both answers sit in the client's caches. The setup adds a rail from (0, 64, 0) to
 * (80, 64, 0) and a siding over it to the simulator, and writes a one-entry path into the path
 * cache. It then starts a one-car vehicle that is built with a null siding and put straight into
 * the siding's vehicle map through SidingAccessor, not through SidingCompat. VehiclePathCache is
 * cleared in the finally block, before host.stop, whether or not the asserts pass.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.mixin.SidingAccessor;
import cn.garvelio.rte.render.VehicleMarkerCache;
import cn.garvelio.rte.render.train.VehiclePathCache;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** Vehicle queries from the map: the markers in a viewport and one vehicle's path come back to the client's caches. */
class PacketVehicleQueriesTest {
	@Test
	void markersAndPathOfASidingsVehicleReachTheClient() {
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
				host.join("alex", 0);
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(80, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				simulator.rails.add(rail);
				final Siding siding = new Siding(new Position(0, 64, 0), new Position(80, 64, 0), TransportMode.TRAIN, simulator);
				simulator.sidings.add(siding);
				simulator.sync();
				final ObjectArrayList<PathData> path = new ObjectArrayList<>();
				// This single PathData spans the rail from end to end, matching the later check
				// that the returned path holds exactly one entry.
				path.add(new PathData(rail, 0, 0, 0, new Position(0, 64, 0), new Position(80, 64, 0)));
				PathData.writePathCache(path, simulator, TransportMode.TRAIN);
				final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
				cars.add(new VehicleCar("test_car", 10, 2, -3, 3, 0, 0));
				final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, cars, path, 0.00001, 0.00001, 0, 0, false), null, TransportMode.TRAIN, simulator);
				vehicle.startUp(0, 0);
				((SidingAccessor) siding).rte$getVehicleIdMap().put(vehicle.getId(), vehicle);

				// Both requests go out before a single tick, so that tick must serve both. The
				// rectangle given here has to take in the vehicle, since exactly one marker with
				// its id is expected.
				RteClientNetwork.sendToServer(new PacketRequestVehicleMarkers(-100, -100, 200, 100));
				RteClientNetwork.sendToServer(new PacketRequestVehiclePath(vehicle.getId()));
				host.tick();
				assertEquals(1, VehicleMarkerCache.current().stream().filter(marker -> marker.id == vehicle.getId()).count());
				assertNotNull(VehiclePathCache.get(vehicle.getId()));
				assertEquals(1, VehiclePathCache.get(vehicle.getId()).size());
			} finally {
				VehiclePathCache.clear();
				host.stop();
			}
		}
	}
}
