/*
 * Drives the paste, copy and delete actions of PacketFreeNodeAction through a booted server and
 * checks the world after each tick. A joined player holds a stack of 16 free node items. A paste
 * at an anchor must leave a free node block entity whose stored point matches the sent
 * coordinates, and must make that anchor the client editor's selection. A copy then takes a second
 * item and leaves two free nodes within one block of the anchor, and a delete empties the anchor
 * cell. The editor's static selection is read and cleared by reflection.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.render.FreeNodeEditor;
import cn.garvelio.rte.util.FreeNodeManager;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Free node edits from the client: a paste places a node at the point and selects it, a copy adds a second one, a delete breaks it. */
class PacketFreeNodeActionTest {
	@Test
	void pasteCopyAndDeleteChangeTheServersWorld() {
		MixinHost.run(Inside.class);
	}

	public static class Inside implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			try {
				final class_3222 alex = host.join("alex", 2);
				final class_3218 level = alex.method_51469();
				final class_1799 stack = new class_1799(RTEBlocks.freeNode().method_8389(), 16);
				// The same stack object is kept so its count can be read after the server has
				// taken items from it.
				alex.method_6122(class_1268.field_5808, stack);
				final class_2338 anchor = new class_2338(10, 64, 10);

				// The point lies inside the anchor block (10.3, 64.4, 10.7 within 10..11, 64..65,
				// 10..11); only x and y are checked below, to within 1e-9.
				PacketFreeNodeAction.sendPaste(anchor, 10.3, 64.4, 10.7, 45, 0, 1, false);
				host.tick();
				// assertInstanceOf both checks the block entity's type and returns it already
				// cast.
				final BlockFreeNode.BlockEntityFreeNode node = assertInstanceOf(BlockFreeNode.BlockEntityFreeNode.class, level.method_8321(anchor));
				final class_243 point = FreeNodeManager.getPoint(anchor, node);
				assertEquals(10.3, point.field_1352, 1e-9);
				assertEquals(64.4, point.field_1351, 1e-9);
				// The paste also selects the new node on the client side, read here from
				// FreeNodeEditor's static field.
				assertEquals(anchor, selected());

				PacketFreeNodeAction.send(PacketFreeNodeAction.COPY, anchor);
				host.tick();
				// Paste and copy together have taken two items from the 16.
				assertEquals(14, stack.method_7947());
				// The copy's cell is within one block of the anchor on each axis, so the scan
				// finds the original and the copy.
				assertEquals(2, freeNodesAround(level, anchor));

				PacketFreeNodeAction.send(PacketFreeNodeAction.DELETE, anchor);
				host.tick();
				// After the delete the anchor cell is empty while the copy stays, so the count
				// around the anchor falls from 2 to 1.
				assertTrue(level.method_8320(anchor).method_26215());
				assertEquals(1, freeNodesAround(level, anchor));
			} finally {
				// the client's editor selection is static: leave none for later tests
				clearSelection();
				host.stop();
			}
		}

		/**
		 * Counts free node block entities in the 27 cells with each offset from -1 to 1, the
		 * center cell included.
		 */
		private static int freeNodesAround(class_3218 level, class_2338 center) {
			int count = 0;
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					for (int dz = -1; dz <= 1; dz++) {
						if (level.method_8321(center.method_10069(dx, dy, dz)) instanceof BlockFreeNode.BlockEntityFreeNode) {
							count++;
						}
					}
				}
			}
			return count;
		}

		private static class_2338 selected() {
			try {
				// The field is static, so null is passed as the instance.
				return (class_2338) selection().get(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		private static void clearSelection() {
			try {
				selection().set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Looks up FreeNodeEditor's private static selected field on each call and makes it
		 * accessible; selected and clearSelection both use it with a null instance.
		 */
		private static Field selection() {
			try {
				final Field selected = FreeNodeEditor.class.getDeclaredField("selected");
				selected.setAccessible(true);
				return selected;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
