/*
 * Checks that a path entry reads its height and speed limit from the rail and from two shared rule
 * stores. The test builds one 20 m rail, wraps it in a single PathData and writes the path cache,
 * then changes one setting at a time. It raises both node offsets, then sets a dispatch section
 * limit and clears it, then sets a script speed override and clears it. Each store is cleared
 * before the next check, so every assertion sees only one rule, and the test leaves both stores
 * empty.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.web.DispatchService;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Vehicles follow a rail's own geometry and speed rules (PathDataMixin): node offsets lift the path, a dispatch section
 * limit caps the rail's speed limit, and a rail script's speed override replaces it.
 */
class PathGeometryAndLimitsTest {
	@Test
	void pathsFollowRailGeometryAndLimits() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final Simulator simulator = new Simulator("overworld");
			final Rail rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(20, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			simulator.rails.add(rail);
			simulator.sync();
			final ObjectArrayList<PathData> path = new ObjectArrayList<>();
			path.add(new PathData(rail, 0, 0, 0, new Position(0, 0, 0), new Position(20, 0, 0)));
			// Written before any position or speed query on the path entry.
			PathData.writePathCache(path, simulator, TransportMode.TRAIN);

			((RailExtraSupplier) rail).setNodeYOffset1(2);
			((RailExtraSupplier) rail).setNodeYOffset2(2);
			// Distance 10 is the middle of the 20 m rail; with both ends raised by 2, the middle
			// sits at y 2.
			assertEquals(2, path.get(0).getPositionAndTiltAngle(10).position().y(), 1e-6);

			// The rail's own 80 km/h: 80 / 3600 gives about 0.0222 m per millisecond.
			assertEquals(80 / 3600D, path.get(0).getSpeedLimitMetersPerMillisecond(), 1e-9);
			DispatchService.STATE.setSectionLimit(rail.getHexId(), 36);
			// A 36 km/h section limit is below 80, so it caps the result: 36 / 3600 = 0.01 m per
			// millisecond.
			assertEquals(0.01, path.get(0).getSpeedLimitMetersPerMillisecond(), 1e-9);
			// Cleared before the override is set, so the 18 km/h check is not also capped by the
			// section limit.
			DispatchService.STATE.clearSectionLimit(rail.getHexId());
			RailScriptRuntime.SPEED_OVERRIDES.put(rail.getHexId(), 18);
			assertEquals(18, path.get(0).getSpeedLimitKilometersPerHour());
			// 18 km/h / 3600 = 0.005 m per millisecond, replacing the rail's 80.
			assertEquals(0.005, path.get(0).getSpeedLimitMetersPerMillisecond(), 1e-9);
			RailScriptRuntime.SPEED_OVERRIDES.clear();
		}
	}
}
