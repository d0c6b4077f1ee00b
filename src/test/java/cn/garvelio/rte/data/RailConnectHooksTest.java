package cn.garvelio.rte.data;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;

import java.nio.file.Files;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.junit.jupiter.api.Test;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.simulation.Simulator;
import org.mtr.data.RailType;
import org.mtr.item.ItemRailModifier;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Connecting two nodes with the host's rail connector records an undo step for the player, gives the new rail its end
 * angles, and with auto tangent on turns the new rail's end to continue a neighbour rail (ItemRailModifierCreateRailMixin).
 */
class RailConnectHooksTest {
	@Test
	void connectingRecordsUndoAndContinuesNeighbours() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final boolean autoTangent = RTEConfig.enableAutoTangent;
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_3218 level = player.method_51469();
					final Simulator simulator = MtrBridge.simulator(level);
					final class_2680 node = new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.FACING, class_2350.field_11034);
					final class_2338 a = new class_2338(0, 64, 4), b = new class_2338(20, 64, 0), c = new class_2338(40, 64, 0);
					for (final class_2338 pos : new class_2338[]{a, b, c}) {
						level.method_8501(pos, node);
					}
					final class_1799 stack = new class_1799(new ItemRailModifier(new class_1792.class_1793(), RailType.SPEED_80, false));
					connect(player, stack, a, b);
					final Rail ab = simulator.getRail(new Position(0, 64, 4), new Position(20, 64, 0));
					// the rail's end angles come from the nodes' facings: east out of a, west out of b
					assertEquals(Math.PI, ((RailExtraSupplier) ab).getExtraAngle2Rad(), 1e-9);
					final RailUndoManager.RailOperation undo = RailUndoManager.pop(level, player.method_5667());
					assertEquals(a, undo.posStart());
					assertEquals(b, undo.posEnd());
					assertNull(RailUndoManager.pop(level, player.method_5667()));

					// the first rail is an S-bend, so over its last blocks it leaves b a little off the axis; the straight
					// next rail from b is turned by that much to continue it
					final double dep = RailAutoTangent.departureRad(ab, new Position(20, 64, 0));
					RTEConfig.enableAutoTangent = true;
					connect(player, stack, b, c);
					final RailExtraSupplier bc = (RailExtraSupplier) simulator.getRail(new Position(20, 64, 0), new Position(40, 64, 0));
					final double turn = dep - Math.PI;
					assertTrue(Math.abs(turn) > Math.toRadians(0.5) && Math.abs(turn) < Math.toRadians(15), "turn " + turn);
					assertEquals(turn, bc.getExtraAngle1Rad(), 1e-9);
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				RTEConfig.enableAutoTangent = autoTangent;
			}
		}

		private static void connect(class_3222 player, class_1799 stack, class_2338 from, class_2338 to) {
			player.method_6122(class_1268.field_5808, stack);
			for (final class_2338 pos : new class_2338[]{from, to}) {
				stack.method_7981(new class_1838(player, class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
			}
		}
	}
}
