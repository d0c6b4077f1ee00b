/*
 * Each test passes one of the nested Runnable classes to MixinHost.run, and each Runnable boots a
 * server in a fresh temporary world, joins the player "alice" and stops the host in a finally
 * block, so a failed assertion still shuts it down. The Modifier and Inside runs share
 * nodesRailAndCreator, which places the two nodes, adds a rail between them to the level's
 * simulator and returns a creator stack holding one task. Clicks on blocks go through
 * ItemUseTest.use, which puts the stack in alice's main hand before building the click. Checked
 * exceptions are wrapped in RuntimeException because run() cannot declare them.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gui.imgui.ImGuiCompoundCreatorScreen;
import cn.garvelio.rte.gui.imgui.RteImGuiHost;
import cn.garvelio.rte.mapping.holder.BlockState;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_310;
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
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The compound creator used on a pair of host nodes queues its slice task, which lays its lump along the rail tick by tick, and runs its rail-modifier task, which rebuilds that rail like its template; on a plain block it only reports success; in the air it opens the editor on the client. */
class CompoundCreatorUseTest {

	@Test
	void sliceTaskStoredInTheItemIsBuiltAlongTheRailBetweenTwoNodes() {
		MixinHost.run(Inside.class);
	}

	@Test
	void railModifierTaskRebuildsTheRailBetweenTwoNodesLikeItsTemplate() {
		MixinHost.run(Modifier.class);
	}

	@Test
	void usedInTheAirOpensTheEditorOnTheClient() {
		MixinHost.run(Air.class);
	}

	/** Two host nodes at 0,64,0 and 20,64,0 joined by an 80 km/h rail in the level's simulator; the creator holding that task. */
	static class_1799 nodesRailAndCreator(class_3218 level, CompoundCreatorLogic.Task task) throws Exception {
		// The simulator is fetched first so the rail below goes straight into the same rail set
		// that the callers later query with getRail.
		final Simulator simulator = MtrBridge.simulator(level);
		// A single node instance supplies the block state for both ends, so the two nodes are
		// identical blocks.
		final BlockNode node = new BlockNode(class_4970.class_2251.method_9637());
		level.method_8501(new class_2338(0, 64, 0), node.method_9564());
		level.method_8501(new class_2338(20, 64, 0), node.method_9564());
		simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
		// The sync comes after the add and before the stack is built, so the rail already exists
		// when the caller's first click reaches a node.
		simulator.sync();
		final class_1799 stack = new class_1799(RTEItems.compoundCreator());
		final class_2487 tasks = new class_2487();
		// The task is serialised under the key "0" in a fresh compound, so the stack carries
		// exactly one task.
		tasks.method_10566("0", task.toCompoundTag().data);
		// The stack's tag is read or created, the task list is put into it, and the tag is written
		// back with setTag, so the tasks end up on the stack. After this the tag has exactly one
		// top-level key, which Inside relies on when it checks that a plain-block click adds none.
		final class_2487 tag = ItemData.getOrCreateTag(stack);
		tag.method_10566(CompoundCreatorLogic.TAG_TASKS, tasks);
		ItemData.setTag(stack, tag);
		return stack;
	}

	static class Air implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_1792 creator = RTEItems.compoundCreator();
					player.method_6122(class_1268.field_5808, new class_1799(creator));
					// The item is used with only the level, the player and the hand, with no block
					// hit, which is the in-air case this run covers.
					creator.method_7836(player.method_51469(), player, class_1268.field_5808);
					// The assertions are made only after one host tick has passed following the
					// use.
					host.tick();
					// with a window, the client opens the editor; without one, ImGui is unavailable: the editor falls back and tells its player so
					if (RteImGuiHost.isAvailable()) {
						assertInstanceOf(ImGuiCompoundCreatorScreen.class, class_310.method_1551().field_1755);
					} else {
						assertEquals(class_2561.method_43471("gui.rte.imgui.unavailable").getString(), class_310.method_1551().field_1724.lastMessage.getString());
					}
				} finally {
					// The client's screen is cleared in finally, so an editor opened here does not
					// stay open for later runs.
					class_310.method_1551().method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class Modifier implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_3218 level = player.method_51469();
					final CompoundCreatorLogic.RailModifierTask task = new CompoundCreatorLogic.RailModifierTask();
					// Only the template's properties reach the result: its own ends (0,0,0) and
					// (16,0,0) differ from the nodes, yet the rebuilt rail still runs from
					// (0,64,0) to (20,64,0) with 160 and the template style.
					task.rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(16, 0, 0), Angle.E, Rail.Shape.QUADRATIC, 0, ObjectArrayList.of("template_style"), 160, 160, false, false, true, false, true, TransportMode.TRAIN);
					// With isOneWay set, the rebuilt rail reads 160 km/h forward and 0 in reverse,
					// although the template gives 160 in both directions.
					task.isOneWay = true;
					final class_1799 stack = nodesRailAndCreator(level, task);
					// two nodes with no rail between them, either way round: reported, nothing changes
					final class_2338 far = new class_2338(40, 64, 0);
					// Copying the node's block state to (40,64,0) makes a third node that no rail
					// touches.
					level.method_8501(far, level.method_8320(new class_2338(0, 64, 0)));
					stack.method_7981(ItemUseTest.use(player, stack, new class_2338(0, 64, 0), class_2350.field_11036));
					stack.method_7981(ItemUseTest.use(player, stack, far, class_2350.field_11036));
					assertEquals(class_2561.method_43471("gui.rte.compound_creator.msg.rail_not_found").getString(), player.lastMessage.getString());

					// A new pair of clicks on the two railed nodes follows the failed pair, and
					// one tick is allowed before the rail is checked.
					stack.method_7981(ItemUseTest.use(player, stack, new class_2338(0, 64, 0), class_2350.field_11036));
					stack.method_7981(ItemUseTest.use(player, stack, new class_2338(20, 64, 0), class_2350.field_11036));
					host.tick();

					final Simulator simulator = MtrBridge.simulator(level);
					// One rail still exists, so the modifier replaced the rail between the nodes
					// instead of adding a second one.
					assertEquals(1, simulator.rails.size());
					final Rail rail = simulator.getRail(new Position(0, 64, 0), new Position(20, 64, 0));
					assertEquals(160, rail.getSpeedLimitKilometersPerHour(false));
					assertEquals(0, rail.getSpeedLimitKilometersPerHour(true));
					assertEquals(List.of("template_style"), rail.getStyles());
					assertEquals(class_2561.method_43471("gui.rte.compound_creator.msg.modifier_applied").getString(), player.lastMessage.getString());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 player = host.join("alice", 4);
					final class_3218 level = player.method_51469();
					final CompoundCreatorLogic.SliceTask task = new CompoundCreatorLogic.SliceTask();
					// A 1×1 slice holds a single lump, which is set to stone, so each step of the
					// build should place exactly one stone block.
					task.setWidthAndHeight(1, 1);
					task.lumps.get(0).blockState = new BlockState(class_2246.field_10340.method_9564());
					final class_1799 stack = nodesRailAndCreator(level, task);
					final class_2338 a = new class_2338(0, 64, 0);
					final class_2338 b = new class_2338(20, 64, 0);
					final Rail rail = MtrBridge.simulator(level).getRail(new Position(0, 64, 0), new Position(20, 64, 0));

					// a plain block: success, but no node is remembered and nothing is built
					final class_2338 stone = new class_2338(5, 70, 5);
					level.method_8501(stone, class_2246.field_10340.method_9564());
					assertEquals(class_1269.field_5812, stack.method_7981(ItemUseTest.use(player, stack, stone, class_2350.field_11036)));
					// Only the task key is still present, so the plain-block click stored no node.
					assertEquals(1, ItemData.getTag(stack).method_10541().size());

					assertEquals(class_1269.field_5812, stack.method_7981(ItemUseTest.use(player, stack, a, class_2350.field_11036)));
					assertEquals(class_1269.field_5812, stack.method_7981(ItemUseTest.use(player, stack, b, class_2350.field_11036)));

					final RailExtraSupplier extra = (RailExtraSupplier) rail;
					// The build goes on over several ticks, so the loop ticks until the block
					// containing the point 1.5 blocks before the rail's end is no longer air, and
					// fails after 2000 ticks.
					final class_243 last = extra.getPosition(extra.getLength() - 1.5);
					final class_2338 lastPos = class_2338.method_49637(last.field_1352, last.field_1351, last.field_1350);
					for (int ticks = 0; level.method_8320(lastPos).method_26215(); ticks++) {
						assertTrue(ticks < 2000, "the slice build never reaches the rail's end");
						host.tick();
					}
					// The check walks the rail in 1-block steps from distance 1 to just short of
					// the length minus 1.5. For a 20-block rail it checks distances 1 to 18, since
					// 19 is not below 18.5.
					for (double distance = 1; distance < extra.getLength() - 1.5; distance++) {
						final class_243 position = extra.getPosition(distance);
						final class_2338 pos = class_2338.method_49637(position.field_1352, position.field_1351, position.field_1350);
						assertSame(class_2246.field_10340, level.method_8320(pos).method_26204(), "no lump at " + pos);
						// The block above each lump is air, so the 1×1 slice built one block high.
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
