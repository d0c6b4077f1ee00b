/*
 * Tests the mod's web map over real HTTP/1.1 against one shared ServerHost, which Web.host boots
 * lazily and stopServer stops once after all tests. Each test runs a nested Runnable through
 * MixinHost.run and uses Web to log in via the in-game /rteweb login code, to send requests, and
 * to send dispatch orders, which need the server to tick before they answer. Because the host is
 * shared, tests that add rails, depots, stations, sidings or config flags undo them in finally
 * blocks. Checks cover status codes, headers and substrings of JSON bodies.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.data.HeldLine;
import cn.garvelio.rte.web.core.WebAccess;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Station;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The web map over real HTTP on the host's web server, with the mod started by the stand-in host (which mounts it). */
class RteWebServletTest {
	/**
	 * Prefix for the per-dimension endpoints, here the overworld.
	 */
	private static final String DIM = "/api/minecraft:overworld/";

	/**
	 * Runs once after the last test and stops the shared host through the same MixinHost path the
	 * tests use.
	 */
	@AfterAll
	static void stopServer() {
		MixinHost.run(Stop.class);
	}

	@Test
	void staticAppInfoAndRedirect() {
		MixinHost.run(StaticApp.class);
	}

	@Test
	void refusalsTheServletChecks() {
		MixinHost.run(Refusals.class);
	}

	@Test
	void sessionLoginAndLogout() {
		MixinHost.run(Login.class);
	}

	@Test
	void dataLayersWithBoundingBoxAndEtag() {
		MixinHost.run(DataLayers.class);
	}

	@Test
	void dispatchOrdersStateAndAudit() {
		MixinHost.run(Dispatch.class);
	}

	@Test
	void vehicleRailAndDepotOrders() {
		MixinHost.run(VehicleOrders.class);
	}

	@Test
	void aBlockedSectionKeepsATrainStandingBeforeIt() {
		MixinHost.run(BlockedSection.class);
	}

	@Test
	void searchPlayersHistoryTripPlanAndLaunch() {
		MixinHost.run(SearchPlayersTrip.class);
	}

	@Test
	void liveStream() {
		MixinHost.run(LiveStream.class);
	}

	static class StaticApp implements Runnable {
		@Override
		public void run() {
			// An empty path below the /rte base is redirected to "/rte/".
			final var redirect = Web.send("GET", "", null);
			assertEquals(302, redirect.statusCode());
			assertTrue(redirect.headers().firstValue("Location").orElseThrow().endsWith("/rte/"));
			final var page = Web.send("GET", "/", null);
			assertEquals(200, page.statusCode());
			assertTrue(page.headers().firstValue("Content-Type").orElseThrow().startsWith("text/html"));
			assertTrue(page.body().contains("app.js"));
			final var script = Web.send("GET", "/app.js", null);
			assertTrue(script.headers().firstValue("Content-Type").orElseThrow().startsWith("text/javascript"));
			assertTrue(script.body().contains("post(\"dispatch\""));
			// Unknown static files give 404.
			assertEquals(404, Web.send("GET", "/missing.css", null).statusCode());
			final var info = Web.send("GET", "/api/info", null);
			assertEquals(200, info.statusCode());
			// Shows the default config: API version 1, login not required.
			assertTrue(info.body().contains("\"api\":1") && info.body().contains("\"requireLogin\":false"), info.body());
		}
	}

	static class Refusals implements Runnable {
		@Override
		public void run() {
			// Login accepts only POST and names it in the Allow header.
			final var get = Web.send("GET", "/api/login", null);
			assertEquals(405, get.statusCode());
			assertEquals("POST", get.headers().firstValue("Allow").orElseThrow());
			// POST on the read-only info endpoint is 405 even with the request header.
			assertEquals(405, Web.send("POST", "/api/info", "{}", "X-RTE-Request", "1").statusCode());
			// A POST without X-RTE-Request, or with any value other than "1", is refused with 403.
			assertEquals(403, Web.send("POST", "/api/logout", "{}").statusCode());
			assertEquals(403, Web.send("POST", "/api/logout", "{}", "X-RTE-Request", "yes").statusCode());
			// While login is required, data endpoints answer 401 but info stays open; the flag is
			// restored in finally because the host is shared.
			RTEConfig.webMapRequireLogin = true;
			try {
				assertEquals(401, Web.send("GET", DIM + "stations", null).statusCode());
				assertEquals(200, Web.send("GET", "/api/info", null).statusCode());
			} finally {
				RTEConfig.webMapRequireLogin = false;
			}
			// a client from an address that is not loopback is refused (a documentation-range address: no traffic)
			assertFalse(WebAccess.isAllowed("192.0.2.7", false));
		}
	}

	static class Login implements Runnable {
		@Override
		public void run() {
			// Operator level 0, so the session below cannot dispatch.
			final String code = Web.loginCode("Alex", 0);
			// A code that was never issued is refused.
			assertEquals(401, Web.send("POST", "/api/login", "{\"code\":\"AAAA-AAAA\"}", "X-RTE-Request", "1").statusCode());
			final String cookie = Web.login(code);
			final var session = Web.send("GET", "/api/session", null, "Cookie", cookie);
			assertTrue(session.body().contains("\"loggedIn\":true") && session.body().contains("\"name\":\"Alex\""), session.body());
			assertTrue(session.body().contains("\"canDispatch\":false"));
			// a code is good once
			assertEquals(401, Web.send("POST", "/api/login", "{\"code\":\"" + code + "\"}", "X-RTE-Request", "1").statusCode());
			final var logout = Web.send("POST", "/api/logout", "", "X-RTE-Request", "1", "Cookie", cookie);
			assertEquals(200, logout.statusCode());
			// Logout expires the cookie with Max-Age=0, and the old cookie then reads as logged
			// out.
			assertTrue(logout.headers().firstValue("Set-Cookie").orElseThrow().contains("Max-Age=0"));
			assertTrue(Web.send("GET", "/api/session", null, "Cookie", cookie).body().contains("\"loggedIn\":false"));
			// /rteweb logout in the game ends every web session of that player
			final String again = Web.login(Web.loginCode("Alex", 0));
			Web.host().command("Alex", "rteweb logout");
			assertTrue(Web.send("GET", "/api/session", null, "Cookie", again).body().contains("\"loggedIn\":false"));
		}
	}

	static class DataLayers implements Runnable {
		@Override
		public void run() {
			// a station in the overworld's simulation reaches the map at the next 20-tick snapshot
			final class_3218 level = Web.host().server.method_30002();
			final Simulator simulator = Web.simulator(level);
			final Station station = new Station(simulator);
			station.setName("Central");
			station.setCorners(new Position(-10, 60, -10), new Position(10, 70, 10));
			simulator.stations.add(station);
			simulator.sync();
			// 21 ticks so that at least one 20-tick snapshot has passed since the sync.
			for (int i = 0; i < 21; i++) {
				Web.host().tick();
			}
			assertTrue(Web.send("GET", "/api/info", null).body().contains("\"ready\":true"));
			assertTrue(Web.send("GET", DIM + "stations", null).body().contains("\"name\":\"Central\""));
			// Search matches a partial name: "centr" finds "Central".
			assertTrue(Web.send("GET", DIM + "search?q=centr", null).body().contains("Central"));
			final var rails = Web.send("GET", DIM + "rails?lod=0&bbox=-100,-100,100,100", null);
			assertEquals(200, rails.statusCode());
			assertTrue(rails.body().contains("\"rails\":["), rails.body());
			final String etag = rails.headers().firstValue("ETag").orElseThrow();
			// The same query with its own ETag is 304; at lod 1 the ETag no longer matches, so it
			// is 200.
			assertEquals(304, Web.send("GET", DIM + "rails?lod=0&bbox=-100,-100,100,100", null, "If-None-Match", etag).statusCode());
			assertEquals(200, Web.send("GET", DIM + "rails?lod=1&bbox=-100,-100,100,100", null, "If-None-Match", etag).statusCode());
			// Bad parameters are reported in the body: lod 4, a bbox of three numbers, or
			// "5,0,1,1", whose first value exceeds the third.
			assertTrue(Web.send("GET", DIM + "rails?lod=4&bbox=0,0,1,1", null).body().contains("bad_lod"));
			assertTrue(Web.send("GET", DIM + "rails?bbox=0,0,1", null).body().contains("bad_bbox"));
			assertTrue(Web.send("GET", DIM + "rails?bbox=5,0,1,1", null).body().contains("bad_bbox"));
			// A 10000-wide box is too large at lod 0 but accepted at lod 2.
			assertTrue(Web.send("GET", DIM + "rails?lod=0&bbox=-5000,0,5000,1", null).body().contains("bbox_too_large"));
			assertEquals(200, Web.send("GET", DIM + "rails?lod=2&bbox=-5000,0,5000,1", null).statusCode());
			for (final String layer : List.of("stations", "platforms", "depots", "sidings", "routes")) {
				assertTrue(Web.send("GET", DIM + layer, null).body().contains("\"" + layer + "\":["), layer);
			}
			assertEquals(200, Web.send("GET", DIM + "search?q=central", null).statusCode());
			assertTrue(Web.send("GET", DIM + "history?bbox=-100,-100,100,100", null).body().contains("\"frames\":["));
			// history answers a malformed bbox with status 400.
			assertEquals(400, Web.send("GET", DIM + "history?bbox=x", null).statusCode());
			// Players are hidden under the default config.
			assertTrue(Web.send("GET", DIM + "players", null).body().contains("\"enabled\":false"));
			assertEquals(404, Web.send("GET", "/tiles/minecraft:nowhere/0/0/0.png", null).statusCode());
			// terrain: stone under a player's feet shows on the level-0 tile once the writer thread has flushed it
			for (int x = 0; x < 16; x++) {
				for (int z = 0; z < 16; z++) {
					level.method_8652(new class_2338(x, 60, z), class_2246.field_10340.method_9564(), 3);
				}
			}
			Web.host().join("Surveyor", 0).method_5814(8, 61, 8);
			HttpResponse<String> tile = null;
			// Ticks and polls for up to 10 s until the tile is served; if it never is, the header
			// check below fails.
			for (long until = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < until; ) {
				Web.host().tick();
				tile = Web.send("GET", "/tiles/minecraft:overworld/0/0/0.png", null);
				if (tile.statusCode() == 200) {
					break;
				}
			}
			assertEquals("image/png", tile.headers().firstValue("Content-Type").orElseThrow());
			// Sending back the tile's ETag gives 304.
			assertEquals(304, Web.send("GET", "/tiles/minecraft:overworld/0/0/0.png", null, "If-None-Match", tile.headers().firstValue("ETag").orElseThrow()).statusCode());
			assertEquals(404, Web.send("GET", DIM + "rails/extra", null).statusCode());
		}
	}

	static class Dispatch implements Runnable {
		@Override
		public void run() {
			final String order = "{\"action\":\"set_time\",\"value\":12,\"confirm\":true}";
			// Without a session the order is 401.
			assertEquals(401, Web.send("POST", "/api/dispatch", order, "X-RTE-Request", "1").statusCode());
			final String player = Web.login(Web.loginCode("Steve", 0));
			// An operator level 0 player is refused in the body as not_dispatcher; level 2 below
			// can dispatch.
			assertTrue(Web.send("POST", "/api/dispatch", order, "X-RTE-Request", "1", "Cookie", player).body().contains("not_dispatcher"));
			final String operator = Web.login(Web.loginCode("Op", 2));
			assertTrue(Web.send("POST", "/api/dispatch", "{\"action\":\"fly\"}", "X-RTE-Request", "1", "Cookie", operator).body().contains("unknown_action"));
			// set_time without confirm is refused until confirm is true.
			assertTrue(Web.send("POST", "/api/dispatch", "{\"action\":\"set_time\",\"value\":12}", "X-RTE-Request", "1", "Cookie", operator).body().contains("confirm_required"));
			final var result = Web.dispatch(order, operator);
			assertEquals(200, result.statusCode(), result.body());
			assertTrue(result.body().contains("\"success\":true"), result.body());
			// 12:00 is day time 6000 in every level (plus the ticks since)
			assertTrue(Web.host().server.method_30002().method_8532() % 24000 - 6000 < 100);
			// an order that parses but fails in the world: 409, and audited too
			final var failed = Web.dispatch("{\"action\":\"route_priority\",\"dimension\":\"minecraft:overworld\",\"target\":\"ab\",\"value\":3}", operator);
			assertEquals(409, failed.statusCode(), failed.body());
			final var audit = Web.send("GET", "/api/audit?limit=5", null, "Cookie", operator);
			assertTrue(audit.body().contains("set_time") && audit.body().contains("route_priority") && audit.body().contains("Op"), audit.body());
			final var state = Web.send("GET", DIM + "dispatch", null, "Cookie", operator);
			assertTrue(state.body().contains("\"holds\":[") && state.body().contains("\"trains\":["), state.body());
			// A player who cannot dispatch gets 403 on the dispatch state.
			assertEquals(403, Web.send("GET", DIM + "dispatch", null, "Cookie", player).statusCode());
		}
	}

	static class VehicleOrders implements Runnable {
		@Override
		public void run() {
			// a depot with a siding holding one vehicle, on a rail of the overworld's simulation
			final Simulator simulator = Web.simulator(Web.host().server.method_30002());
			// Placed at x 500 to 540, away from the other tests' objects on the shared host.
			final Position a = new Position(500, 64, 0), b = new Position(540, 64, 0);
			final Rail rail = RailFactory.newRail(a, Angle.E, b, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			final ObjectArrayList<PathData> path = new ObjectArrayList<>();
			path.add(new PathData(rail, 0, 0, 0, a, b));
			final Vehicle vehicle = new Vehicle(new VehicleExtraData(1, 2, new ObjectArrayList<>(), path, 0.001, 0.001, 0, 0, false), null, TransportMode.TRAIN, simulator);
			final Depot depot = new Depot(TransportMode.TRAIN, simulator);
			depot.setCorners(new Position(495, 60, -5), new Position(545, 70, 5));
			final Siding siding = new Siding(a, b, TransportMode.TRAIN, simulator);
			simulator.rails.add(rail);
			simulator.depots.add(depot);
			simulator.sidings.add(siding);
			SidingCompat.add(siding, vehicle);
			simulator.sync();
			try {
				final String operator = Web.login(Web.loginCode("Signaller", 2));
				final String dim = "\"dimension\":\"minecraft:overworld\",\"target\":\"";
				// Targets are sent as padded hex strings of the ids.
				final String vehicleId = Utilities.numberToPaddedHexString(vehicle.getId());
				// vehicle: a hold shows in the dispatch state until it is released
				assertTrue(Web.dispatch("{\"action\":\"hold\"," + dim + vehicleId + "\"}", operator).body().contains("\"success\":true"));
				assertTrue(Web.send("GET", DIM + "dispatch", null, "Cookie", operator).body().contains("\"vehicle\":\"" + vehicleId + "\""));
				assertEquals(200, Web.dispatch("{\"action\":\"release\"," + dim + vehicleId + "\"}", operator).statusCode());
				assertTrue(DispatchService.STATE.holds().isEmpty());
				// rail section: a limit caps the speed on that rail; a block needs confirm; an unknown rail fails
				final String railId = rail.getHexId();
				assertEquals(200, Web.dispatch("{\"action\":\"section_limit\",\"value\":36," + dim + railId + "\"}", operator).statusCode());
				// With a limit of 36 set, clampSection caps a requested 1 to 0.01; once the limit
				// is cleared it returns 1 unchanged.
				assertEquals(0.01, DispatchService.clampSection(rail, 1), 1e-9);
				assertTrue(Web.send("POST", "/api/dispatch", "{\"action\":\"block\"," + dim + railId + "\"}", "X-RTE-Request", "1", "Cookie", operator).body().contains("confirm_required"));
				assertEquals(200, Web.dispatch("{\"action\":\"block\",\"confirm\":true," + dim + railId + "\"}", operator).statusCode());
				assertTrue(Web.send("GET", DIM + "dispatch", null, "Cookie", operator).body().contains("\"blocked\":{\"" + railId + "\""));
				// A made-up rail id fails with rail_not_found.
				assertTrue(Web.dispatch("{\"action\":\"section_limit\",\"value\":36," + dim + "1-2-3-4-5-6\"}", operator).body().contains("rail_not_found"));
				// These results are not checked here; the clamp and blocked-rail checks below
				// confirm them.
				Web.dispatch("{\"action\":\"clear_section_limit\"," + dim + railId + "\"}", operator);
				Web.dispatch("{\"action\":\"unblock\"," + dim + railId + "\"}", operator);
				assertEquals(1, DispatchService.clampSection(rail, 1), 1e-9);
				assertTrue(DispatchService.STATE.blockedRails().isEmpty());
				// depot: generate on a known depot, not on an unknown one; clearing it takes the vehicle off its siding
				final String depotId = Utilities.numberToPaddedHexString(depot.getId());
				assertEquals(200, Web.dispatch("{\"action\":\"depot_generate\"," + dim + depotId + "\"}", operator).statusCode());
				// An unknown depot id gives 409.
				assertEquals(409, Web.dispatch("{\"action\":\"depot_generate\"," + dim + "abc\"}", operator).statusCode());
				assertEquals(200, Web.dispatch("{\"action\":\"depot_clear\",\"confirm\":true," + dim + depotId + "\"}", operator).statusCode());
				assertTrue(SidingCompat.vehicles(siding).isEmpty());
				// depot_clear removed the vehicle, so holding it now fails.
				assertTrue(Web.dispatch("{\"action\":\"hold\"," + dim + vehicleId + "\"}", operator).body().contains("vehicle_not_found"));
				final String audit = Web.send("GET", "/api/audit?limit=20", null, "Cookie", operator).body();
				// The audit holds failed orders too, with their reason codes, and the vehicle id
				// in lower case.
				for (final String action : List.of("\"hold\"", "\"release\"", "\"section_limit\"", "\"block\"", "\"depot_generate\"", "\"depot_clear\"", "\"Signaller\"", "vehicle_not_found", "depot_not_found", vehicleId.toLowerCase(), railId)) {
					assertTrue(audit.contains(action), action + " in " + audit);
				}
			} finally {
				// Removes everything added above, so later tests on the shared host do not see it.
				simulator.rails.remove(rail);
				simulator.depots.remove(depot);
				simulator.sidings.remove(siding);
				simulator.sync();
			}
		}
	}

	static class BlockedSection implements Runnable {
		@Override
		public void run() {
			// a train leaving for a line of three rails (900-1020) whose middle one is blocked from the map
			final Simulator simulator = Web.simulator(Web.host().server.method_30002());
			// A line of three rails starting at x 900.
			final HeldLine line = new HeldLine(simulator, 900);
			final String railId = line.heldRailId();
			try {
				final String operator = Web.login(Web.loginCode("Blocker", 2));
				assertEquals(200, Web.dispatch("{\"action\":\"block\",\"confirm\":true,\"dimension\":\"minecraft:overworld\",\"target\":\"" + railId + "\"}", operator).statusCode());
				line.assertATrainStandsBeforeTheHeldRail(Web.host());
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			} finally {
				// Unblocked directly on the state, so the rail is freed even if the dispatch order
				// failed.
				DispatchService.STATE.unblock(railId);
				line.path.forEach(pathData -> simulator.rails.remove(pathData.getRail()));
				simulator.sidings.remove(line.siding);
				simulator.sync();
			}
		}
	}

	static class SearchPlayersTrip implements Runnable {
		@Override
		public void run() {
			// siding (700-720) - line - platform (800-820) in a station, then snapshots with player display on
			final Simulator simulator = Web.simulator(Web.host().server.method_30002());
			final Position s1 = new Position(700, 64, 0), s2 = new Position(720, 64, 0), p1 = new Position(800, 64, 0), p2 = new Position(820, 64, 0);
			final Rail sidingRail = RailFactory.newSidingRail(s1, Angle.E, s2, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN);
			final Rail line = RailFactory.newRail(s2, Angle.E, p1, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			final Rail platformRail = RailFactory.newPlatformRail(p1, Angle.E, p2, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN);
			final Depot depot = new Depot(TransportMode.TRAIN, simulator);
			depot.setCorners(new Position(695, 60, -5), new Position(725, 70, 5));
			final Station station = new Station(simulator);
			station.setName("Harbourside");
			station.setCorners(new Position(795, 60, -5), new Position(825, 70, 5));
			final Platform platform = new Platform(p1, p2, TransportMode.TRAIN, simulator);
			final Siding siding = new Siding(s1, s2, TransportMode.TRAIN, simulator);
			siding.setVehicleCars(new ObjectArrayList<>(List.of(new VehicleCar("car", 10, 2, 2, 8, 0, 0))));
			simulator.rails.addAll(List.of(sidingRail, line, platformRail));
			simulator.depots.add(depot);
			simulator.stations.add(station);
			simulator.platforms.add(platform);
			simulator.sidings.add(siding);
			simulator.sync();
			// The route is generated after sync, once the rails, platform and siding are in the
			// simulation.
			siding.generateRoute(platform, platform, 0, 0);
			// Player display turned on for this test and turned off again in finally.
			RTEConfig.webMapShowPlayers = true;
			// Stays 0 unless a vehicle is launched, so the finally block has an id to pass to
			// removeCustomTrip either way.
			long trip = 0;
			try {
				// The player stands at x 810, inside the station's corners.
				Web.host().join("Walker", 0).method_5814(810, 65, 0);
				for (int i = 0; i < 21; i++) {
					Web.host().tick();
				}
				final String found = Web.send("GET", DIM + "search?q=harbour", null).body();
				assertTrue(found.contains("\"station\"") && found.contains("Harbourside"), found);
				final String players = Web.send("GET", DIM + "players", null).body();
				assertTrue(players.contains("\"enabled\":true") && players.contains("\"name\":\"Walker\"") && players.contains("\"x\":810"), players);
				// An unknown route filter still answers with a frames array.
				assertTrue(Web.send("GET", DIM + "history?since=0&route=ab", null).body().contains("\"frames\":["));
				// a dry run of a trip from the siding to the platform and back (turning back over it): rails and length, nothing spawned
				final String operator = Web.login(Web.loginCode("Planner", 2));
				final String order = "{\"action\":\"plan_trip\",\"dimension\":\"minecraft:overworld\",\"target\":\"" + Utilities.numberToPaddedHexString(siding.getId()) + "\",\"stops\":[\"";
				final String platformId = Utilities.numberToPaddedHexString(platform.getId());
				final var plan = Web.dispatch(order + platformId + "\"]}", operator);
				assertEquals(200, plan.statusCode(), plan.body());
				// 240 matches twice the 20 + 80 + 20 of the siding, line and platform rails.
				assertTrue(plan.body().contains(line.getHexId()) && plan.body().contains(sidingRail.getHexId()) && plan.body().contains("\"length\":240"), plan.body());
				// The plan is a dry run: the siding still has no vehicle.
				assertTrue(SidingCompat.vehicles(siding).isEmpty());
				assertTrue(Web.dispatch(order + "abc\"]}", operator).body().contains("platform_not_found"));
				// the launch: a vehicle on its way from the siding, recorded as a custom trip and audited; the siding is then busy
				final String launch = order.replace("plan_trip", "custom_trip") + platformId + "\"],\"label\":\"Special\",\"confirm\":true}";
				final var launched = Web.dispatch(launch, operator);
				assertEquals(200, launched.statusCode(), launched.body());
				final Vehicle vehicle = SidingCompat.vehicles(siding).iterator().next();
				assertTrue(vehicle.getIsOnRoute() && launched.body().contains(vehicle.getHexId()) && DispatchService.STATE.isCustomTrip(vehicle.getId()), launched.body());
				trip = vehicle.getId();
				// A second launch while the first vehicle is out is refused as siding_busy.
				assertTrue(Web.dispatch(launch, operator).body().contains("siding_busy"));
				// The audit records the label followed by the lower-case platform id.
				assertTrue(Web.send("GET", "/api/audit?limit=5", null, "Cookie", operator).body().contains("Special " + platformId.toLowerCase()));
			} finally {
				DispatchService.STATE.removeCustomTrip(trip);
				RTEConfig.webMapShowPlayers = false;
				simulator.rails.removeAll(List.of(sidingRail, line, platformRail));
				simulator.depots.remove(depot);
				simulator.stations.remove(station);
				simulator.platforms.remove(platform);
				simulator.sidings.remove(siding);
				simulator.sync();
			}
		}
	}

	static class LiveStream implements Runnable {
		@Override
		public void run() {
			// A bbox 400000 wide is refused with 400 before any stream opens.
			assertEquals(400, Web.send("GET", DIM + "stream?bbox=-200000,0,200000,1", null).statusCode());
			final HttpRequest request = HttpRequest.newBuilder(URI.create(Web.base() + DIM + "stream?bbox=-100,-100,100,100")).build();
			// The response arrives once headers are in, and the body is read line by line as
			// events are pushed.
			final HttpResponse<Stream<String>> stream = Web.CLIENT.sendAsync(request, HttpResponse.BodyHandlers.ofLines()).join();
			assertTrue(stream.headers().firstValue("Content-Type").orElseThrow().startsWith("text/event-stream"));
			// the first push is a ping or, with trains in view, a meta or positions event
			final String first = stream.body().findFirst().orElseThrow();
			assertTrue(first.equals(": ping") || first.startsWith("event: "), first);
			// Info counts the open stream, so the count is 1 or more while this one is open.
			assertTrue(Web.send("GET", "/api/info", null).body().matches(".*\"streams\":[1-9].*"));
			// Closing the body ends the connection, so the stream does not outlive the test.
			stream.body().close();
		}
	}

	static class Stop implements Runnable {
		@Override
		public void run() {
			Web.host().stop();
		}
	}

	/** One server for every test of this class, inside the host's class loader. */
	static final class Web {
		/**
		 * One HTTP/1.1 client shared by every request.
		 */
		static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
		/**
		 * Login codes look like two groups of four capital letters or digits joined by a dash.
		 */
		private static final Pattern CODE = Pattern.compile("[A-Z0-9]{4}-[A-Z0-9]{4}");
		private static ServerHost host;

		/**
		 * Synchronized so that concurrent first calls boot only one host.
		 */
		static synchronized ServerHost host() {
			try {
				if (host == null) {
					host = ServerHost.boot(Files.createTempDirectory("rte-web"));
				}
				return host;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/** The host simulation of a level, found the way the mod finds it. */
		static Simulator simulator(class_3218 level) {
			try {
				return MtrBridge.simulator(level);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		static String base() {
			// The base has no trailing slash, so the path "" is the bare /rte address that
			// StaticApp expects to be redirected.
			return "http://127.0.0.1:" + host().webPort() + "/rte";
		}

		/** A player (joined with that operator level) runs /rteweb login; the code from its reply. */
		static String loginCode(String name, int operatorLevel) {
			host().join(name, operatorLevel);
			// The command's reply lines are joined and the first code-shaped match is taken; no
			// match fails the test.
			final Matcher matcher = CODE.matcher(String.join("\n", host().command(name, "rteweb login")));
			assertTrue(matcher.find());
			return matcher.group();
		}

		/** The session cookie for a login code. */
		static String login(String code) {
			final var response = send("POST", "/api/login", "{\"code\":\"" + code + "\"}", "X-RTE-Request", "1");
			assertEquals(200, response.statusCode(), response.body());
			final String cookie = response.headers().firstValue("Set-Cookie").orElseThrow();
			assertTrue(cookie.contains("Path=/rte/") && cookie.contains("HttpOnly"));
			// Keeps only the "name=value" part before the first ';', ready for a Cookie request
			// header.
			return cookie.substring(0, cookie.indexOf(';'));
		}

		/** A dispatch order waits for the server's tick, so the server ticks while the request is open. */
		static HttpResponse<String> dispatch(String order, String cookie) {
			final var done = sendAsync("POST", "/api/dispatch", order, "X-RTE-Request", "1", "Cookie", cookie);
			// Without these ticks the order, which waits for a server tick, would never finish.
			while (!done.isDone()) {
				host().tick();
			}
			return done.join();
		}

		static HttpResponse<String> send(String method, String path, String body, String... headers) {
			return sendAsync(method, path, body, headers).join();
		}

		static CompletableFuture<HttpResponse<String>> sendAsync(String method, String path, String body, String... headers) {
			final HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(base() + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
			// Headers come as name, value pairs; an odd count makes headers[i + 1] run past the
			// end of the array.
			for (int i = 0; i < headers.length; i += 2) {
				builder.header(headers[i], headers[i + 1]);
			}
			return CLIENT.sendAsync(builder.build(), HttpResponse.BodyHandlers.ofString());
		}

	}
}
