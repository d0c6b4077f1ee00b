/*
 * Two tests each boot a server, join a player, and put a stone block at (3, 63, 3) in both the
 * server and client worlds. Both copies of the player get two free nodes in the main hand, and the
 * right button is pressed and released through the client's mouse handler, followed by a tick.
 * Aimed gets its hit by placing the client player so its look meets the stone's top, while Inside
 * sets the client's hit result directly. Each checks that the server world has a free node block
 * entity just above the stone, and Inside also checks that one node was used up.
 */
package cn.garvelio.rte.item;

import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.block.RTEBlocks;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** The use key (right mouse button) aimed at a block uses the held item on that block, on the client and on the
 * server: the server's world gets the free node the player aims at. */
class UseKeyTest {
	@Test
	void useKeyOnABlockPlacesTheFreeNodeOnTheServer() {
		MixinHost.run(Inside.class);
	}

	@Test
	void useKeyPlacesTheFreeNodeWhereThePlayerLooks() {
		MixinHost.run(Aimed.class);
	}

	/** Alice, a block north of the stone, looks down at the middle of its top and right-clicks: the free node stands on it. */
	static class Aimed implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					final class_3222 alice = host.join("alice", 4);
					final class_310 mc = class_310.method_1551();
					final class_2338 ground = new class_2338(3, 63, 3);
					alice.method_51469().method_8501(ground, class_2246.field_10340.method_9564());
					mc.field_1687.method_8501(ground, class_2246.field_10340.method_9564());
					alice.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
					mc.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
					// Standing at (3.5, 64, 2.5), one block north of the top centre (3.5, 64,
					// 3.5), with eyes 1.62 above the feet, a pitch of atan2(1.62, 1), about 58
					// degrees, looks down at that point.
					mc.field_1724.method_5808(3.5, 64, 2.5, 0, (float) Math.toDegrees(Math.atan2(1.62, 1)));
					host.tick();
					// The arguments are window 0 and button 1, the right button in GLFW; action 1
					// is the press and, on the next line, action 0 is the release.
					mc.field_1729.method_1601(0, 1, 1, 0);
					mc.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertInstanceOf(BlockFreeNode.BlockEntityFreeNode.class, alice.method_51469().method_8321(ground.method_10084()));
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
					final class_3222 alice = host.join("alice", 4);
					final class_310 mc = class_310.method_1551();
					final class_2338 ground = new class_2338(3, 63, 3);
					alice.method_51469().method_8501(ground, class_2246.field_10340.method_9564());
					mc.field_1687.method_8501(ground, class_2246.field_10340.method_9564());
					alice.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
					mc.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
					// The hit is the centre of the stone's top face, so the node is expected in
					// the block above, ground.method_10084().
					mc.field_1765 = new class_3965(new class_243(3.5, 64, 3.5), class_2350.field_11036, ground, false);
					mc.field_1729.method_1601(0, 1, 1, 0);
					mc.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertInstanceOf(BlockFreeNode.BlockEntityFreeNode.class, alice.method_51469().method_8321(ground.method_10084()));
					// Two nodes were handed out, so one left shows that exactly one was used on
					// the server.
					assertEquals(1, alice.method_6047().method_7947());
				} finally {
					// The forced hit result is cleared so it does not stay on the shared client
					// after this test.
					class_310.method_1551().field_1765 = null;
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
