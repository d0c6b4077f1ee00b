/*
 * Checks that PacketSetDepotRailRule takes effect only for rails the player may edit. Two rules
 * are sent for one depot id: BANNED for the id near_rail, which names no rail in the simulator,
 * and VIA for a real rail 50000 blocks away. After a tick the first rule is stored and the second
 * reads back as NONE. The finally block clears the depot's rules.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.DepotRailRules;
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

/** Depot rail rule from the client: set for a rail the player may edit, refused for a rail far out of reach. */
class PacketSetDepotRailRuleTest {
	@Test
	void theRuleIsSetWithinReachAndRefusedBeyondIt() {
		MixinHost.run(Inside.class);
	}

	public static class Inside implements Runnable {
		/**
		 * A fixed depot id used only by this test; cleanup clears the rules of this depot alone.
		 */
		private static final long DEPOT = 424242L;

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
				// The rail lies 50000 blocks along x, far from the joined player.
				final Rail far = RailFactory.newRail(new Position(50000, 64, 0), Angle.E, new Position(50020, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				simulator.rails.add(far);
				simulator.sync();

				// near_rail names no rail in the simulator, yet its rule is expected to be stored;
				// only the far rail is refused.
				RteClientNetwork.sendToServer(new PacketSetDepotRailRule(DEPOT, "near_rail", DepotRailRules.Rule.BANNED));
				RteClientNetwork.sendToServer(new PacketSetDepotRailRule(DEPOT, far.getHexId(), DepotRailRules.Rule.VIA));
				// One tick handles both packets.
				host.tick();
				assertEquals(DepotRailRules.Rule.BANNED, DepotRailRules.get(DEPOT, "near_rail"));
				// NONE is what get returns here, since the far rule was refused and never stored.
				assertEquals(DepotRailRules.Rule.NONE, DepotRailRules.get(DEPOT, far.getHexId()));
			} finally {
				// DepotRailRules is static, so this depot's rules are removed to keep later tests
				// clear.
				DepotRailRules.clearDepot(DEPOT);
				host.stop();
			}
		}
	}
}
