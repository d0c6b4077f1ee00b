/*
 * Two nodes facing the same way are placed on the server at z 40. A speed-80 connector is then
 * given a tag carrying "path_mode" 1 and "rte_path_mode" 2. Clicking both nodes must lay one rail
 * whose path mode is 2. The static RailPathModeState.lastPathMode is set to 0 for the run and
 * restored in the outermost finally, which also runs if booting the host fails.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailPathModeState;
import cn.garvelio.rte.data.RailUndoManager;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.ItemStack;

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
import org.mtr.core.simulation.Simulator;
import org.mtr.data.RailType;
import org.mtr.item.ItemRailModifier;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A rail connector clicked on two nodes lays its rail in the path mode the stack carries, "rte_path_mode" before "path_mode" (ItemBlockClickingBaseMixin). */
class RailConnectorPathModeTest {
	@Test
	void theConnectorsPathModeShapesTheRailItLays() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			// The shared static value is saved before anything else, so it can be put back
			// whatever happens later.
			final int lastPathMode = RailPathModeState.lastPathMode;
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_3218 level = player.method_51469();
					final Simulator simulator = MtrBridge.simulator(level);
					final class_2680 node = new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.FACING, class_2350.field_11034);
					final class_2338 a = new class_2338(0, 64, 40), b = new class_2338(20, 64, 40);
					level.method_8501(a, node);
					level.method_8501(b, node);
					// Setting the static value to 0 means it matches neither tag value, so a
					// resulting mode of 2 can only come from "rte_path_mode".
					RailPathModeState.lastPathMode = 0;
					final class_1799 stack = new class_1799(new ItemRailModifier(new class_1792.class_1793(), RailType.SPEED_80, false));
					// The tag is written through the wrapper stack. Both keys are present with
					// different values, so the result shows which one wins.
					final CompoundTag tag = new ItemStack(stack).getOrCreateTag();
					tag.putInt("path_mode", 1);
					tag.putInt("rte_path_mode", 2);
					player.method_6122(class_1268.field_5808, stack);
					for (final class_2338 pos : new class_2338[]{a, b}) {
						stack.method_7981(new class_1838(player, class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false)));
					}
					assertEquals(1, simulator.rails.size());
					assertEquals(2, ((RailExtraSupplier) simulator.rails.iterator().next()).getPathMode());
					// The player's undo step from laying the rail is taken off, so it does not
					// reach a later run.
					RailUndoManager.pop(level, player.method_5667());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				RailPathModeState.lastPathMode = lastPathMode;
			}
		}
	}
}
