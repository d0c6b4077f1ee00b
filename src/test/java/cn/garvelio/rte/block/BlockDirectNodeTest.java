/*
 * Checks that replacing a connected node block with a direct node at 30 degrees rebuilds the one
 * rail ending there, so the rail leaves that end at 30 degrees. Two connected node blocks are
 * placed 20 blocks apart with a rail between them. A PacketReplaceRailNode is then sent from the
 * client side and the host is ticked. Last, the test checks the block entity at the node position
 * and the rail's extra angle data.
 */
package cn.garvelio.rte.block;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.network.PacketReplaceRailNode;

import java.nio.file.Files;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_4970;

import org.junit.jupiter.api.Test;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** A host node replaced by a direct node at an angle of its own: the rail ending there is rebuilt to leave it at that angle. */
class BlockDirectNodeTest {

	@Test
	void replacedNodeRebuildsItsRailFromItsAngle() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 4);
					final class_3218 level = host.server.method_30002();
					final Simulator simulator = MtrBridge.simulator(level);
					// Both ends get the same node state with IS_CONNECTED set, matching a node
					// that has a rail on it.
					final class_2680 node = new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.IS_CONNECTED, true);
					final class_2338 pos = new class_2338(0, 64, 0);
					level.method_8501(pos, node);
					level.method_8501(new class_2338(20, 64, 0), node);
					simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
					simulator.sync();

					// Asks for the node at (0, 64, 0) to be replaced by a direct node angled at 30
					// degrees.
					RteClientNetwork.sendToServer(new PacketReplaceRailNode(pos, 30, false, false));
					// Five ticks give the server time to handle the packet and rebuild the rail
					// before anything is checked.
					for (int i = 0; i < 5; i++) {
						host.tick();
					}

					final BlockDirectNode.BlockEntityDirectNode directNode = assertInstanceOf(BlockDirectNode.BlockEntityDirectNode.class, level.method_8321(pos));
					assertEquals(30, directNode.getAngleDegrees(), 1e-6);
					// The rebuild replaces the old rail rather than adding a second one, so
					// exactly one remains.
					assertEquals(1, simulator.rails.size());
					final RailExtraSupplier rail = (RailExtraSupplier) simulator.rails.iterator().next();
					// The rebuilt rail may store the replaced node as either of its ends, so the
					// angle is read from whichever end sits at (0, 64, 0).
					final boolean first = new Position(0, 64, 0).equals(rail.getExtraPosition1());
					// The stored extra angle is in radians, so 30 degrees is compared as about
					// 0.5236.
					assertEquals(Math.toRadians(30), first ? rail.getExtraAngle1Rad() : rail.getExtraAngle2Rad(), 1e-6);
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
