/*
 * Checks which rails the siding path search picks as a depot's rail rules change. The test builds
 * one siding rail, one platform rail, a straight rail between them and a three-rail detour, then
 * asks a fresh SidingPathFinder for a path after each rule change. DepotRailRules is called
 * statically and keyed by depot id, so the rules outlive the test unless cleared; the test clears
 * them at the end. Each rule is set before the next search, so every assertion sees only the rules
 * set above it.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.mixin.SidingPathFinderInvoker;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Station;
import org.mtr.core.data.TransportMode;
import org.mtr.core.path.SidingPathFinder;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A depot's rail rules steer the host's path search from its siding (SidingPathFinderMixin -> RteSidingPathHelper): the
 * straight rail wins by default, a BANNED rail is never used, and a VIA rail makes its detour the cheaper way.
 */
class DepotRailRulesPathTest {
	@Test
	void bannedAndViaRailsSteerThePath() {
		// The body sits in Inside and is handed to MixinHost.run by class rather than being called
		// here.
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		/**
		 * Both branches share these two ends: the direct rail joins them in a straight 80 m, and
		 * the detour runs out through z 10, at least about 83 m by straight-line legs, so the
		 * direct rail is the shorter one.
		 */
		private static final Position SIDING_END = new Position(20, 0, 0), PLATFORM_START = new Position(100, 0, 0);

		@Override
		public void run() {
			final Simulator simulator = new Simulator("overworld");
			simulator.rails.add(RailFactory.newSidingRail(new Position(0, 0, 0), Angle.E, SIDING_END, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN));
			simulator.rails.add(RailFactory.newPlatformRail(PLATFORM_START, Angle.E, new Position(120, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN));
			final Rail direct = rail(SIDING_END, PLATFORM_START);
			// Kept as a variable because it is the detour's first rail, and the test uses it to
			// tell that the detour was taken.
			final Rail detourIn = rail(SIDING_END, new Position(50, 0, 10));
			simulator.rails.add(direct);
			simulator.rails.add(detourIn);
			simulator.rails.add(rail(new Position(50, 0, 10), new Position(70, 0, 10)));
			simulator.rails.add(rail(new Position(70, 0, 10), PLATFORM_START));
			final Depot depot = new Depot(TransportMode.TRAIN, simulator);
			// The corners enclose the siding, which runs from x 0 to 20 inside -5..25.
			depot.setCorners(new Position(-5, 0, -5), new Position(25, 0, 5));
			final Station station = new Station(simulator);
			// The corners enclose the platform, which runs from x 100 to 120 inside 95..125.
			station.setCorners(new Position(95, 0, -5), new Position(125, 0, 5));
			final Siding siding = new Siding(new Position(0, 0, 0), SIDING_END, TransportMode.TRAIN, simulator);
			final Platform platform = new Platform(PLATFORM_START, new Position(120, 0, 0), TransportMode.TRAIN, simulator);
			simulator.depots.add(depot);
			simulator.stations.add(station);
			simulator.sidings.add(siding);
			simulator.platforms.add(platform);
			// Called once every rail, depot, station, siding and platform has been added, and
			// before any path search runs.
			simulator.sync();

			assertTrue(usesRail(simulator, siding, platform, direct));
			DepotRailRules.set(depot.getId(), direct.getHexId(), DepotRailRules.Rule.BANNED);
			assertFalse(usesRail(simulator, siding, platform, direct));
			assertTrue(usesRail(simulator, siding, platform, detourIn));
			// The ban is reset to NONE first, so that in the next check only the VIA rule can push
			// the path onto the detour.
			DepotRailRules.set(depot.getId(), direct.getHexId(), DepotRailRules.Rule.NONE);
			DepotRailRules.set(depot.getId(), detourIn.getHexId(), DepotRailRules.Rule.VIA);
			assertTrue(usesRail(simulator, siding, platform, detourIn));
			// Removes this depot's rules so the shared rule store holds nothing from this test
			// afterwards.
			DepotRailRules.clearDepot(depot.getId());
		}

		/**
		 * Every connecting rail is built with the same arguments, including equal 80 km/h limits,
		 * so the branches differ only in length.
		 */
		private static Rail rail(Position position1, Position position2) {
			return RailFactory.newRail(position1, Angle.E, position2, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		}

		private static boolean usesRail(Simulator simulator, Siding siding, Platform platform, Rail rail) {
			// A new finder is made on each call, so no search state carries over between rule
			// changes; one tick at time 0 yields the path.
			final ObjectArrayList<PathData> path = ((SidingPathFinderInvoker) new SidingPathFinder<Depot, Siding, Station, Platform>(simulator, siding, platform, 0)).rte$invokeTick(0);
			// The first entry must belong to the siding and the last to the platform, which shows
			// the search reached the platform rather than stopping part way.
			assertEquals(siding.getId(), path.get(0).getSavedRailBaseId());
			assertEquals(platform.getId(), path.get(path.size() - 1).getSavedRailBaseId());
			// Compared by identity with the Rail objects added to the simulator above.
			return path.stream().anyMatch(pathData -> pathData.getRail() == rail);
		}
	}
}
