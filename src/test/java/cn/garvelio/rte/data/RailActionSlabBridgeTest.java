/*
 * Checks the slab bridge built under a climbing rail. It boots a server host in a temporary
 * directory, joins a player and makes a rail rising from y 64 to 67 over 30 blocks. It then runs a
 * BRIDGE RailAction with a slab state, calling build until it reports that it is done. Afterwards
 * it samples the rail every half metre and checks the blocks at and below each point. The host is
 * stopped in a finally block, so it stops even when an assertion fails.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;

import java.nio.file.Files;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4970;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.data.RailAction;
import org.mtr.data.RailActionType;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A slab bridge built along a climbing rail follows the rail's height by half blocks: a bottom slab where the rail runs
 * in the upper half of a block, a double slab under it elsewhere, and the rail's own block is never filled (RailActionMixin).
 */
class RailActionSlabBridgeTest {
	@Test
	void slabBridgeFollowsTheRailByHalfBlocks() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_3218 level = player.method_51469();
					// Rising 3 blocks over 30 makes the rail cross both halves of several blocks,
					// so both slab kinds should appear.
					final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(30, 67, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
					// A slab block with default settings, in its default state, used as the bridge
					// material.
					final class_2680 slab = new class_2482(class_4970.class_2251.method_9637()).method_9564();
					final RailAction action = new RailAction(level, player, RailActionType.BRIDGE, rail, 0, 0, slab);
					// build is called repeatedly until it returns true; the 1000-call cap turns an
					// action that never finishes into a test failure.
					for (int steps = 0; !action.build(); steps++) {
						assertTrue(steps < 1000, "the action never finishes");
					}

					int bottomSlabs = 0, doubleSlabs = 0;
					final RailExtraSupplier extra = (RailExtraSupplier) rail;
					// Half-metre steps from 0 up to and including the rail's length.
					for (double distance = 0; distance <= extra.getLength(); distance += 0.5) {
						final class_243 position = extra.getPosition(distance);
						// The block holding the rail point at this distance.
						final class_2338 pos = class_2338.method_49637(position.field_1352, position.field_1351, position.field_1350);
						final class_2680 at = level.method_8320(pos), below = level.method_8320(pos.method_10074());
						// The rail's own block may hold nothing, or only a slab whose field_11501
						// is field_12681; any other block there means the bridge filled the rail's
						// space.
						assertTrue(at.method_26215() || at.method_11654(class_2482.field_11501) == class_2771.field_12681, "rail buried at " + pos);
						// Any non-empty block here has already passed the check above, so it is
						// counted as a bottom slab.
						bottomSlabs += at.method_26215() ? 0 : 1;
						// Counts are per sample, so a block met by several samples is counted more
						// than once; only the nonzero checks below depend on them.
						doubleSlabs += below.method_26204() instanceof class_2482 && below.method_11654(class_2482.field_11501) == class_2771.field_12682 ? 1 : 0;
					}
					// Both kinds must appear at least once; a count of zero for either means the
					// bridge did not follow the rail by half blocks.
					assertTrue(bottomSlabs > 0 && doubleSlabs > 0, bottomSlabs + " bottom, " + doubleSlabs + " double");
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				// run cannot throw checked exceptions, so boot and other failures are rethrown
				// unchecked and still fail the test.
				throw new RuntimeException(e);
			}
		}
	}
}
