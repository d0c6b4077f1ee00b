/*
 * A speed-80 rail connector clicks two direct nodes on the server, at (0,64,0) and (12,64,9). Node
 * A must then be bound at the angle of the line from A to B, and the one rail must be straight.
 * The offset of 12 along x and 9 along z gives a chord angle of atan2(9,12), about 0.6435 rad, and
 * a straight length of sqrt(144+81) = 15. The run goes through MixinHost.run, and the host is
 * stopped in finally.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailUndoManager;

import java.nio.file.Files;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Position;
import org.mtr.core.simulation.Simulator;
import org.mtr.data.RailType;
import org.mtr.item.ItemRailModifier;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Connecting two fresh direct nodes with the rail connector binds them to the line between them and lays a straight rail
 * leaving each node along it (ItemNodeModifierBaseMixin).
 */
class DirectNodeConnectTest {
	@Test
	void connectingFreshDirectNodesBindsThemAndLaysAStraightRail() {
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
					final Simulator simulator = MtrBridge.simulator(level);
					final class_2338 a = new class_2338(0, 64, 0), b = new class_2338(12, 64, 9);
					level.method_8501(a, RTEBlocks.directNode().method_9564());
					level.method_8501(b, RTEBlocks.directNode().method_9564());
					final class_1799 stack = new class_1799(new ItemRailModifier(new class_1792.class_1793(), RailType.SPEED_80, false));
					player.method_6122(class_1268.field_5808, stack);
					for (final class_2338 pos : new class_2338[]{a, b}) {
						// Each click is built by hand with the main hand and the hit point taken
						// from the node's position, in the same order A then B.
						stack.method_7981(new class_1838(player, class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
					}

					// atan2(9, 12) is the heading from A to B in the x–z plane, about 0.6435 rad,
					// which A's stored angle must match within 1e-6.
					final double chord = Math.atan2(9, 12);
					final BlockDirectNode.BlockEntityDirectNode nodeA = assertInstanceOf(BlockDirectNode.BlockEntityDirectNode.class, level.method_8321(a));
					assertTrue(nodeA.isBound());
					assertEquals(chord, nodeA.getAngleRadians(), 1e-6);
					assertEquals(1, simulator.rails.size());
					final RailExtraSupplier rail = (RailExtraSupplier) simulator.getRail(new Position(0, 64, 0), new Position(12, 64, 9));
					// A length of 15 within 1e-3 equals the straight distance sqrt(12² + 9²), so
					// the rail did not bend from the nodes' own facings.
					assertEquals(15, rail.getLength(), 1e-3);
					assertNotNull(RailUndoManager.pop(level, player.method_5667())); // the player's undo step, taken so no later test sees it
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
