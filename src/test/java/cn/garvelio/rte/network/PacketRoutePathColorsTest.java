/*
 * Checks that a request for route path colours fills RouteRailColors' static map of generated
 * colours on the client. A route coloured 0x7F123456 is put in a depot's route list, and a siding
 * belongs to that depot. A path entry over one rail is added to the siding's main route path
 * through a mixin accessor. After one tick the map must hold only that rail's hex id, mapped to
 * the route colour with full alpha. The map is fetched by reflection before the scenario and
 * cleared in finally.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RouteRailColors;
import cn.garvelio.rte.mixin.SidingAccessor;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Route path colours: the rails of a siding's generated path come back to the client in its depot's route colour, made opaque. */
class PacketRoutePathColorsTest {
	@Test
	void aSidingsPathRailsTakeTheRouteColour() {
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
			// A reference to the static map, taken once, so the later assertion and the clear act
			// on the same object.
			final Map<String, Integer> colors = generatedColors();
			try {
				host.join("alex", 0);
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(80, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				simulator.rails.add(rail);
				final Route route = new Route(TransportMode.TRAIN, simulator);
				// Alpha 0x7F; the expected reply keeps the 0x123456 colour bits and sets alpha to
				// 0xFF.
				route.setColor(0x7F123456);
				final Depot depot = new Depot(TransportMode.TRAIN, simulator);
				depot.getRouteIds().add(route.getId());
				final Siding siding = new Siding(new Position(0, 64, 0), new Position(20, 64, 0), TransportMode.TRAIN, simulator);
				// The siding's area is the depot, and through it the siding reaches the route and
				// its colour.
				siding.area = depot;
				simulator.routes.add(route);
				simulator.depots.add(depot);
				simulator.sidings.add(siding);
				// The path entry is added after sync, straight into the siding's list through the
				// accessor.
				simulator.sync();
				((SidingAccessor) siding).rte$getPathMainRoute().add(new PathData(rail, 0, 0, 0, new Position(0, 64, 0), new Position(80, 64, 0)));

				// The request carries no data; the server answers from the current sidings.
				RteClientNetwork.sendToServer(new PacketRequestRoutePathColors());
				host.tick();
				// Map.copyOf snapshots the map for a plain content comparison; any other entry
				// fails the test.
				assertEquals(Map.of(rail.getHexId(), 0xFF123456), Map.copyOf(colors));
			} finally {
				// The static map is cleared so later tests do not see this rail's colour.
				colors.clear();
				host.stop();
			}
		}

		@SuppressWarnings("unchecked")
		private static Map<String, Integer> generatedColors() {
			try {
				final Field field = RouteRailColors.class.getDeclaredField("GENERATED_PATH_COLORS");
				field.setAccessible(true);
				return (Map<String, Integer>) field.get(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
