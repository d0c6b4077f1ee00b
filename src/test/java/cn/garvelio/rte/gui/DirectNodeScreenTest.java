package cn.garvelio.rte.gui;

import cn.garvelio.rte.block.BlockDirectNode;
import cn.garvelio.rte.block.BlockFreeNode;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.gui.imgui.ImGuiBrushEditRailScreen;
import cn.garvelio.rte.gui.imgui.ImGuiDirectNodeScreen;
import cn.garvelio.rte.network.PacketScreen;
import cn.garvelio.rte.render.RailPicker;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import org.mtr.MTR;
import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.registry.Items;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The host's brush on a node: on an unconnected direct node it opens the direct node screen, whose step buttons set the server's node; sneaking on a connected node it opens the brush editor. The free node editor opens the same screen on a free node, and Delete breaks a selected one. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class DirectNodeScreenTest {
	@Test
	void brushOnAnUnconnectedDirectNodeOpensItsScreenWhoseStepsReachTheServer() {
		MixinHost.run(Inside.class);
	}

	@Test
	void brushSneakUsedOnAConnectedNodeOpensTheBrushEditorOnItsRail() {
		MixinHost.run(Connected.class);
	}

	@Test
	void rightClickOnAFreeNodeInTheFreeNodeEditorOpensItsScreen() {
		MixinHost.run(FreeNode.class);
	}

	@Test
	void deleteOnASelectedFreeNodeInTheFreeNodeEditorBreaksItOnTheServer() {
		MixinHost.run(FreeNodeDelete.class);
	}

	@Test
	void aFreeNodePlacedWithTheUseKeyIsPickedByTheFreeNodeEditor() {
		MixinHost.run(Placed.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final class_3222 alice = host.join("alice", 4);
					final class_2338 pos = new class_2338(3, 64, 3);
					alice.method_51469().method_8501(pos, RTEBlocks.directNode().method_9564());
					client.field_1687.method_8501(pos, RTEBlocks.directNode().method_9564());
					alice.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
					client.field_1765 = new class_3965(new class_243(3.5, 64.5, 3.5), class_2350.field_11036, pos, false);
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertInstanceOf(ImGuiDirectNodeScreen.class, client.field_1755);
					// the angle's -22.5° step, the x offset's +1 m step, the pitch's -90° step (the third row from the end)
					WindowInput.focus(host);
					WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					for (int i = 0; i < 4; i++) {
						WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					}
					for (int i = 0; i < 3; i++) {
						WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					}
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					WindowInput.press(host, GLFW.GLFW_KEY_END);
					WindowInput.press(host, GLFW.GLFW_KEY_UP);
					WindowInput.press(host, GLFW.GLFW_KEY_UP);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					final BlockDirectNode.BlockEntityDirectNode node = assertInstanceOf(BlockDirectNode.BlockEntityDirectNode.class, alice.method_51469().method_8321(pos));
					assertEquals(337.5, node.getAngleDegrees(), 1e-6);
					assertEquals(1, node.getXOffset(), 1e-6);
					assertEquals(-90, node.getPitchDegrees(), 1e-6);
					// the screen packet (id 3) opens it too
					client.method_1507(null);
					RteClientNetwork.sendToServer(new PacketScreen(pos, PacketScreen.SCREEN_DIRECT_NODE));
					host.tick();
					assertInstanceOf(ImGuiDirectNodeScreen.class, client.field_1755);
				} finally {
					client.field_1765 = null;
					client.method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Alice, sneaking above node A of a rail from A to B and looking down, uses the brush on A: the brush editor opens on that rail. */
	static class Connected implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final class_3222 alice = host.join("alice", 4);
					final Simulator simulator = MTR.getSimulator(alice.method_51469());
					simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
					simulator.sync();
					final class_2338 pos = new class_2338(0, 64, 0);
					final class_2680 node = new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.IS_CONNECTED, true);
					alice.method_51469().method_8501(pos, node);
					client.field_1687.method_8501(pos, node);
					alice.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
					client.field_1724.method_5808(0.5, 65, 0.5, -90, 90);
					client.field_1724.method_5660(true);
					host.tick();
					client.field_1765 = new class_3965(new class_243(0.5, 65, 0.5), class_2350.field_11036, pos, false);
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertInstanceOf(ImGuiBrushEditRailScreen.class, client.field_1755);
					assertEquals(new class_2338(20, 64, 0), RailPicker.pickedPosEnd.data);
				} finally {
					client.field_1724.method_5660(false);
					client.field_1765 = null;
					client.method_1507(null);
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Alice places a free node on stone with the use key (on the server), then right-clicks it: the free node editor opens its screen. */
	static class Placed implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final class_3222 alice = host.join("alice", 4);
					final class_2338 ground = new class_2338(3, 63, 3);
					alice.method_51469().method_8501(ground, net.minecraft.class_2246.field_10340.method_9564());
					alice.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
					client.field_1724.method_5808(3.5, 64, 0.5, 0, (float) Math.toDegrees(Math.atan2(1.495, 3)));
					client.field_1765 = new class_3965(new class_243(3.5, 64, 3.5), class_2350.field_11036, ground, false);
					for (int i = 0; i < 2; i++) {
						client.field_1729.method_1601(0, 1, 1, 0);
						client.field_1729.method_1601(0, 1, 0, 0);
						host.tick();
						host.tick();
					}
					assertInstanceOf(ImGuiDirectNodeScreen.class, client.field_1755);
				} finally {
					client.field_1765 = null;
					client.method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Alice, holding a free node, looks at a free node and right-clicks: the free node editor opens its screen, whose x offset step reaches the server's node. */
	static class FreeNode implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final class_3222 alice = host.join("alice", 4);
					final class_2338 pos = new class_2338(3, 64, 3);
					holdAFreeNodeLookingAtOneAt(host, alice, pos);
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertInstanceOf(ImGuiDirectNodeScreen.class, client.field_1755);
					// the x offset's +1 m step: below the angle's slider, drag and steps, the snap row, the x slider and drag
					WindowInput.focus(host);
					for (int i = 0; i < 6; i++) {
						WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					}
					for (int i = 0; i < 3; i++) {
						WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					}
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					final BlockFreeNode.BlockEntityFreeNode node = assertInstanceOf(BlockFreeNode.BlockEntityFreeNode.class, alice.method_51469().method_8321(pos));
					assertEquals(1, node.getXOffset(), 1e-6);
				} finally {
					client.field_1765 = null;
					client.method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Alice, holding a free node, looks at a free node, selects it with a left click and presses Delete: the server's node is broken. */
	static class FreeNodeDelete implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final class_3222 alice = host.join("alice", 4);
					final class_2338 pos = new class_2338(3, 64, 3);
					holdAFreeNodeLookingAtOneAt(host, alice, pos);
					client.field_1729.method_1601(0, 0, 1, 0);
					client.field_1729.method_1601(0, 0, 0, 0);
					host.tick();
					WindowInput.press(host, GLFW.GLFW_KEY_DELETE);
					assertTrue(alice.method_51469().method_8320(pos).method_26215());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A free node placed at pos; alice holds another and, from 3 blocks north, looks at the placed node's point (3.5, 64.125, 3.5). */
	private static void holdAFreeNodeLookingAtOneAt(ServerHost host, class_3222 alice, class_2338 pos) {
		final class_310 client = class_310.method_1551();
		alice.method_51469().method_8501(pos, RTEBlocks.freeNode().method_9564());
		client.field_1687.method_8501(pos, RTEBlocks.freeNode().method_9564());
		alice.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode()));
		client.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode()));
		// the eyes, 1.62 above the feet
		client.field_1724.method_5808(3.5, 64, 0.5, 0, (float) Math.toDegrees(Math.atan2(1.495, 3)));
		host.tick();
	}
}
