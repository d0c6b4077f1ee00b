/*
 * Checks that PacketUpdateRail and PacketDeleteRail change the server's rail set. One rail from
 * (0,64,0) to (30,64,30) is added and synced. An update then swaps it for a rail ending at
 * (40,64,0), and after three ticks only the edited rail's id is in railIdMap and one rail remains.
 * A delete sent with the edited rail's hex id and that of its transposition then leaves no rails.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import org.junit.jupiter.api.Test;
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Rail edit from the client: an edited rail replaces the old one on the server, and a delete removes it with its reverse. */
class PacketRailEditTest {
	@Test
	void anEditedRailReplacesTheOldOneAndADeleteRemovesIt() {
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
				host.join("alex", 2);
				// Both rails start at (0,64,0) and differ only in their end, and the test expects
				// their hex ids to differ.
				final Rail original = rail(new Position(30, 64, 30));
				simulator.rails.add(original);
				simulator.sync();
				final Rail edited = rail(new Position(40, 64, 0));

				// The packet carries both the old rail and its replacement.
				RteClientNetwork.sendToServer(new PacketUpdateRail(original, edited));
				ticks(host);
				assertFalse(simulator.railIdMap.containsKey(original.getHexId()));
				assertTrue(simulator.railIdMap.containsKey(edited.getHexId()));
				// One rail, not two, shows the old one was removed rather than kept beside the
				// new.
				assertEquals(1, simulator.rails.size());

				// The delete names the rail and its transposition by hex id; afterwards the rail
				// list must be empty.
				RteClientNetwork.sendToServer(new PacketDeleteRail(edited.getHexId(), ((RailExtraSupplier) edited).getTransposition().getHexId()));
				ticks(host);
				assertTrue(simulator.rails.isEmpty());
			} finally {
				host.stop();
			}
		}

		/**
		 * Three ticks let the server handle the packet and update its maps before the asserts.
		 */
		private static void ticks(ServerHost host) {
			for (int i = 0; i < 3; i++) {
				host.tick();
			}
		}

		private static Rail rail(Position to) {
			return RailFactory.newRail(new Position(0, 64, 0), Angle.E, to, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		}
	}
}
