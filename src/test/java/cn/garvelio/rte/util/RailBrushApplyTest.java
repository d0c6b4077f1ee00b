/*
 * Boots a server host on a temporary world, adds a rail on the server's simulation and ticks so
 * the client receives it. It then applies a brush to the client's copy of that rail and checks
 * that the server's rail has taken the brush's RenderReversed and CollisionSideOffset values. The
 * host is stopped in a finally block, and checked exceptions are rethrown unchecked because
 * Runnable.run cannot throw them.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import net.minecraft.class_2338;
import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The brush applied to a client rail whose opposite direction is the same rail object: its mirror and collision side are not undone by the mirroring. */
class RailBrushApplyTest {
	@Test
	void mirrorAndCollisionSideReachTheServersRail() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 4);
					final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
					simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
					// Sync, then a tick, so the rail reaches the client's positionsToRail before
					// it is looked up.
					simulator.sync();
					host.tick();
					// The client rail is found by start position, then end position, matching the
					// rail's two ends.
					final Rail rail = MinecraftClientData.getInstance().positionsToRail.get(new Position(0, 64, 0)).get(new Position(20, 64, 0));
					final CompoundTag brush = new CompoundTag();
					brush.putBoolean("RenderReversed", true);
					brush.putBoolean("CollisionEnabled", true);
					brush.putFloat("CollisionSideOffset", 1.5f);
					// true means the brush was applied to the picked rail.
					assertTrue(RailBrushHelper.applyBrushToPickedRail(new class_2338(0, 64, 0), new class_2338(20, 64, 0), rail, brush, false));
					// One more tick carries the change to the server.
					host.tick();
					// This simulation holds only the one rail added above, so the first rail is
					// the brushed one.
					final RailExtraSupplier saved = (RailExtraSupplier) simulator.rails.iterator().next();
					assertTrue(saved.getRenderReversed());
					assertEquals(1.5f, saved.getCollisionSideOffset());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
