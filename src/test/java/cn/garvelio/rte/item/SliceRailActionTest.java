/*
 * Lays a three-wide, one-high slice along a straight twenty-block rail with a SliceRailAction,
 * calling build until it reports done. It then walks the rail a block at a time to check that the
 * middle cell holds stone and the cells north and south stay empty. A second run on a parallel
 * rail reuses the same task with useYaw off and a stair lump, and checks that the placed stair
 * keeps the facing set on its state. The calls counter is shared by both loops, so the second
 * limit is twice the first.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.ServerPlayerEntity;
import cn.garvelio.rte.mapping.holder.ServerWorld;

import java.nio.file.Files;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2510;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A slice task run as a rail action lays its middle lump along the whole rail, a step at a time, turned as the rail is only where the task asks. */
class SliceRailActionTest {

	@Test
	void sliceBuildPlacesItsLumpsAlongTheRail() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.start(Files.createTempDirectory("world"));
				final class_3222 player = host.join("alice", 4);
				final class_3218 level = player.method_51469();
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				final CompoundCreatorLogic.SliceTask task = new CompoundCreatorLogic.SliceTask();
				// Width 3 gives lumps 0, 1 and 2; only lump 1, the middle one, gets a block, so
				// the two sides stay empty lumps.
				task.setWidthAndHeight(3, 1);
				task.lumps.get(1).blockState = new BlockState(class_2246.field_10340.method_9564());

				final SliceRailAction action = new SliceRailAction(new ServerWorld(level), new ServerPlayerEntity(player), rail, task);
				int calls = 0;
				// build does part of the work on each call and returns true once the whole rail is
				// done; the counter caps the loop so a stuck action fails the test instead of
				// hanging.
				while (!action.build()) {
					assertTrue(++calls < 10000, "the action never finishes");
				}

				final RailExtraSupplier extra = (RailExtraSupplier) rail;
				// The two ends are left out: on this rail from x 0 to x 20, a length of 20, the
				// checked distances are 1 through 18.
				for (double distance = 1; distance < extra.getLength() - 1; distance++) {
					final class_243 position = extra.getPosition(distance);
					// The sampled point on the rail is turned into the block position that holds
					// it.
					final class_2338 pos = class_2338.method_49637(position.field_1352, position.field_1351, position.field_1350);
					assertSame(class_2246.field_10340, level.method_8320(pos).method_26204(), "no lump at " + pos);
					// The side cells are empty lumps: nothing is placed beside the rail.
					assertTrue(level.method_8320(pos.method_10095()).method_26215() && level.method_8320(pos.method_10072()).method_26215());
				}

				// Without the rail's yaw, a stair lump keeps the facing it was given.
				final Rail second = RailFactory.newRail(new Position(0, 64, 10), Angle.E, new Position(20, 64, 10), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				task.useYaw = false;
				// The stair state gets an explicit facing; with useYaw false it should be placed
				// as given, not turned to the rail's direction.
				task.lumps.get(1).blockState = new BlockState(class_2246.field_10563.method_9564().method_11657(class_2510.field_11571, class_2350.field_11034));
				final SliceRailAction stairs = new SliceRailAction(new ServerWorld(level), new ServerPlayerEntity(player), second, task);
				while (!stairs.build()) {
					assertTrue(++calls < 20000, "the action never finishes");
				}
				// (10, 64, 10) is the middle of the second rail, halfway from x 0 to x 20 at z 10,
				// so a stair must stand there.
				assertSame(class_2350.field_11034, level.method_8320(new class_2338(10, 64, 10)).method_11654(class_2510.field_11571));
				host.stop();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
