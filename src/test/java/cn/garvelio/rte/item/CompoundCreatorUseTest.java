package cn.garvelio.rte.item;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.BlockState;

import java.nio.file.Files;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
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
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The compound creator used on a pair of host nodes queues its slice task, which lays its lump along the rail tick by tick; on a plain block it only reports success. */
class CompoundCreatorUseTest {

	@Test
	void sliceTaskStoredInTheItemIsBuiltAlongTheRailBetweenTwoNodes() {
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
					final BlockNode node = new BlockNode(class_4970.class_2251.method_9637());
					final class_2338 a = new class_2338(0, 64, 0);
					final class_2338 b = new class_2338(20, 64, 0);
					level.method_8501(a, node.method_9564());
					level.method_8501(b, node.method_9564());
					final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
					simulator.rails.add(rail);
					simulator.sync();

					final CompoundCreatorLogic.SliceTask task = new CompoundCreatorLogic.SliceTask();
					task.setWidthAndHeight(1, 1);
					task.lumps.get(0).blockState = new BlockState(class_2246.field_10340.method_9564());
					final class_1799 stack = new class_1799(RTEItems.compoundCreator());
					final class_2487 tasks = new class_2487();
					tasks.method_10566("0", task.toCompoundTag().data);
					final class_2487 tag = ItemData.getOrCreateTag(stack);
					tag.method_10566(CompoundCreatorLogic.TAG_TASKS, tasks);
					ItemData.setTag(stack, tag);

					// a plain block: success, but no node is remembered and nothing is built
					final class_2338 stone = new class_2338(5, 70, 5);
					level.method_8501(stone, class_2246.field_10340.method_9564());
					assertEquals(class_1269.field_5812, stack.method_7981(ItemUseTest.use(player, stack, stone, class_2350.field_11036)));
					assertEquals(1, ItemData.getTag(stack).method_10541().size());

					assertEquals(class_1269.field_5812, stack.method_7981(ItemUseTest.use(player, stack, a, class_2350.field_11036)));
					assertEquals(class_1269.field_5812, stack.method_7981(ItemUseTest.use(player, stack, b, class_2350.field_11036)));

					final RailExtraSupplier extra = (RailExtraSupplier) rail;
					final class_243 last = extra.getPosition(extra.getLength() - 1.5);
					final class_2338 lastPos = class_2338.method_49637(last.field_1352, last.field_1351, last.field_1350);
					for (int ticks = 0; level.method_8320(lastPos).method_26215(); ticks++) {
						assertTrue(ticks < 2000, "the slice build never reaches the rail's end");
						host.tick();
					}
					for (double distance = 1; distance < extra.getLength() - 1.5; distance++) {
						final class_243 position = extra.getPosition(distance);
						final class_2338 pos = class_2338.method_49637(position.field_1352, position.field_1351, position.field_1350);
						assertSame(class_2246.field_10340, level.method_8320(pos).method_26204(), "no lump at " + pos);
						assertTrue(level.method_8320(pos.method_10084()).method_26215());
					}
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
