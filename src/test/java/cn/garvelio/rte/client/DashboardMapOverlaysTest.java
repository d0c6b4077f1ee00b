/*
 * Runs a client and a server host together, then opens the dashboard screen with the dashboard
 * item to check each overlay drawn on its map. The checks cover a terrain tile from stone placed
 * under the player, and the rail line. They also cover a vehicle marker once the server answers
 * the marker request, and the fainter archived line after the rail is removed. Last come a kept
 * chunk after the player moves away and the map cache file written when the player leaves. Each
 * render draws into a fresh class_332, whose drawn list the checks filter by color and x extents.
 * The client's run folder and view-distance option are swapped for the test and restored in
 * finally.
 */
package cn.garvelio.rte.client;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.mixin.SidingAccessor;
import cn.garvelio.rte.network.PacketVehicleMarkers;
import cn.garvelio.rte.render.VehicleMarkerCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1043;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;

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
import org.mtr.item.ItemDashboard;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.screen.DashboardScreen;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The host's dashboard map, opened with the dashboard item, shows the mod's overlays (WidgetMapMixin): terrain tiles of
 * the client's map cache (saved on leaving), the server's rails and, once gone, their archived lines, and the server's
 * vehicle markers; the host's surface keeps chunks the player left behind (WorldMapMixin).
 */
class DashboardMapOverlaysTest {
	@Test
	void theDashboardMapShowsTilesRailsArchiveAndVehicles() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			// An existing class_310 instance is reused when method_1551 returns one; otherwise a
			// new one is made.
			final class_310 client = class_310.method_1551() == null ? new class_310() : class_310.method_1551();
			// The original run folder and view distance are saved so finally can restore them; the
			// test itself sets a temporary folder and a view distance of 2.
			final File runDir = client.field_1697;
			final int viewDistance = client.field_1690.method_42503().method_41753();
			try {
				final Path dir = Files.createTempDirectory("client");
				client.field_1697 = dir.toFile();
				client.field_1690.method_42503().method_41748(2);
				final Path world = Files.createTempDirectory("world");
				final ServerHost host = ServerHost.boot(world);
				try {
					host.join("alice", 4);
					host.tick();
					final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
					final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(60, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
					simulator.rails.add(rail);
					// The siding spans the same two positions as the rail and holds the vehicle
					// built below.
					final Siding siding = new Siding(new Position(0, 64, 0), new Position(60, 64, 0), TransportMode.TRAIN, simulator);
					simulator.sidings.add(siding);
					simulator.sync();
					final ObjectArrayList<PathData> path = new ObjectArrayList<>();
					path.add(new PathData(rail, 0, 0, 0, new Position(0, 64, 0), new Position(60, 64, 0)));
					PathData.writePathCache(path, simulator, TransportMode.TRAIN);
					final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
					cars.add(new VehicleCar("test_car", 10, 2, -3, 3, 0, 0));
					final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, cars, path, 0.00001, 0.00001, 0, 0, false), null, TransportMode.TRAIN, simulator);
					vehicle.startUp(0, 0);
					((SidingAccessor) siding).rte$getVehicleIdMap().put(vehicle.getId(), vehicle);
					host.tick();

					// stone under the player's chunk on the client, sampled by the frame's map cache pass
					for (int i = 0; i < 256; i++) {
						// i & 15 and i >> 4 walk a 16 by 16 square, so i = 17 gives x 1 and z 1;
						// all 256 positions at y 60 become stone.
						client.field_1687.method_8501(new class_2338(i & 15, 60, i >> 4), class_2246.field_10340.method_9564());
					}
					Thread.sleep(800); // the frame's rail pass samples the map at most every 750 ms
					host.tick();

					client.field_1724.method_6122(class_1268.field_5808, new class_1799(new ItemDashboard(TransportMode.TRAIN, new class_1792.class_1793())));
					// A press and then a release of binding 1, followed by a tick, is what opens
					// the screen asserted on the next line.
					class_304.press(1, true);
					class_304.press(1, false);
					host.tick();
					final DashboardScreen screen = assertInstanceOf(DashboardScreen.class, client.field_1755);
					screen.method_25393();
					final class_332 first = render(screen);
					// The tile is the first drawn entry whose target is a class_2960; its texture
					// is looked up so pixel (0, 0) can be read.
					final class_1043 tile = (class_1043) client.method_1531().method_4619((class_2960) first.drawn.stream().filter(drawn -> drawn.what() instanceof class_2960).findFirst().orElseThrow().what());
					assertEquals(0xFF4A4A4A, tile.method_4525().method_4315(0, 0)); // stone's map colour darkened, ABGR
					// The rail must be drawn in 0xBBC8C8C8 with both ends strictly between screen
					// x 210 and 276.
					assertTrue(first.drawn.stream().anyMatch(drawn -> drawn.color() == 0xBBC8C8C8 && drawn.x1() > 210 && drawn.x2() < 276));

					host.tick(); // the server answers the map's marker request
					final PacketVehicleMarkers.Marker marker = VehicleMarkerCache.current().stream().filter(each -> each.id == vehicle.getId()).findFirst().orElseThrow();
					// The marker is matched by the color the server gave it and by a drawn width
					// of 4.
					assertTrue(render(screen).drawn.stream().anyMatch(drawn -> drawn.color() == marker.color && drawn.x2() - drawn.x1() == 4));

					// the rail is gone from the server: its archived line is drawn
					simulator.rails.clear();
					simulator.sync();
					host.tick();
					// The archived line uses the rail color with a lower alpha byte, 0x66 instead
					// of 0xBB.
					assertTrue(render(screen).drawn.stream().anyMatch(drawn -> drawn.color() == 0x66C8C8C8));

					// the player walks off: the surface keeps the chunk left behind
					client.field_1724.method_5814(500, 64, 0);
					// The screen is ticked after the move, before it is rendered again.
					screen.method_25393();
					assertTrue(render(screen).drawn.stream().anyMatch(drawn -> drawn.color() == 0xFF707070));

					// Leaving goes through host.handle; afterwards the cache file is looked for
					// under rte_map_cache/sp_ plus the world folder name, inside the temporary run
					// folder.
					host.handle("leave alice");
					host.tick();
					assertTrue(Files.exists(dir.resolve("rte_map_cache/sp_" + world.getFileName() + "/minecraft_overworld.bin")));
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// The saved run folder and view distance are put back even when the test fails.
				client.field_1697 = runDir;
				client.field_1690.method_42503().method_41748(viewDistance);
				client.method_1507(null);
			}
		}

		private static class_332 render(DashboardScreen screen) {
			// A fresh class_332 for each render means its drawn list holds only that one frame.
			final class_332 graphics = new class_332(class_310.method_1551());
			screen.method_25394(graphics, 0, 0, 0);
			return graphics;
		}
	}
}
