/*
 * Checks that a depot follows the path stored on its route instead of the shorter way between the
 * same platforms. The scene has a siding, an approach rail to platform A, platforms A and B, a
 * straight rail from A to B and a three-rail detour. The route's path is written by hand through
 * the detour, the route is attached to the depot, and sync runs before generateMainRoute and tick.
 * The test then checks that the depot's path holds the detour's middle rail and not the straight
 * rail, and that generation reported no failed sidings and success.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Station;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A depot runs the path drawn on its route (DepotMixin) instead of the shortest one the host would find, and its sidings
 * join that path.
 */
class DepotRoutePathTest {
	@Test
	void depotUsesTheRoutesDrawnPath() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final Simulator simulator = new Simulator("overworld");
			// The ends of platform A (x 100 to 120) and platform B (x 200 to 220), all on z 0.
			final Position a1 = new Position(100, 0, 0), a2 = new Position(120, 0, 0), b1 = new Position(200, 0, 0), b2 = new Position(220, 0, 0);
			simulator.rails.add(RailFactory.newSidingRail(new Position(0, 0, 0), Angle.E, new Position(20, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN));
			// The approach from the siding's end at x 20 to platform A, the only way from the
			// depot to the route.
			simulator.rails.add(rail(new Position(20, 0, 0), a1));
			final Rail railA = RailFactory.newPlatformRail(a1, Angle.E, a2, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN);
			final Rail railB = RailFactory.newPlatformRail(b1, Angle.E, b2, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN);
			// A straight 80 m from a2 to b1; the detour below goes out through z 10 and is longer,
			// so a shortest-path search would pick this rail.
			final Rail direct = rail(a2, b1);
			final Rail detour1 = rail(a2, new Position(150, 0, 10)), detour2 = rail(new Position(150, 0, 10), new Position(170, 0, 10)), detour3 = rail(new Position(170, 0, 10), b1);
			simulator.rails.addAll(List.of(railA, railB, direct, detour1, detour2, detour3));
			final Depot depot = new Depot(TransportMode.TRAIN, simulator);
			depot.setCorners(new Position(-5, 0, -5), new Position(25, 0, 5));
			final Station stationA = new Station(simulator), stationB = new Station(simulator);
			stationA.setCorners(new Position(95, 0, -5), new Position(125, 0, 5));
			stationB.setCorners(new Position(195, 0, -5), new Position(225, 0, 5));
			// Each platform lies on the platform rail with the same two ends.
			final Platform platformA = new Platform(a1, a2, TransportMode.TRAIN, simulator), platformB = new Platform(b1, b2, TransportMode.TRAIN, simulator);
			final Siding siding = new Siding(new Position(0, 0, 0), new Position(20, 0, 0), TransportMode.TRAIN, simulator);
			final Route route = new Route(TransportMode.TRAIN, simulator);
			simulator.depots.add(depot);
			simulator.stations.addAll(List.of(stationA, stationB));
			simulator.platforms.addAll(List.of(platformA, platformB));
			simulator.sidings.add(siding);
			simulator.routes.add(route);
			((IRoute) route).setPathData(List.of(new PathData(railA, platformA.getId(), 20000, 0, a1, a2), new PathData(detour1, 0, 0, 0, a2, new Position(150, 0, 10)), new PathData(detour2, 0, 0, 0, new Position(150, 0, 10), new Position(170, 0, 10)), new PathData(detour3, 0, 0, 0, new Position(170, 0, 10), b1), new PathData(railB, platformB.getId(), 20000, 1, b1, b2)));
			// Attaching the route is what makes the depot use its drawn path.
			depot.getRouteIds().add(route.getId());
			simulator.sync();

			// Generation is started first, and the tick after it is what the assertions below
			// depend on.
			depot.generateMainRoute();
			depot.tick();
			// The detour's middle rail can only be in the path if the drawn route was followed end
			// to end.
			assertTrue(depot.getPath().stream().anyMatch(pathData -> pathData.getRail() == detour2));
			assertFalse(depot.getPath().stream().anyMatch(pathData -> pathData.getRail() == direct));
			// Zero failed sidings shows that the one siding could be joined to the drawn path.
			assertEquals(0, depot.getLastGeneratedFailedSidingCount());
			assertEquals("SUCCESSFUL", depot.getLastGeneratedStatus());
		}

		/**
		 * Same arguments as the rails in the rail rules test, with equal 80 km/h limits.
		 */
		private static Rail rail(Position position1, Position position2) {
			return RailFactory.newRail(position1, Angle.E, position2, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		}
	}
}
