package cn.garvelio.rte.gui;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.item.RTEItems;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import org.mtr.block.BlockNode;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** The rail path editor: the use key on a node picks the rail, in the air it opens the path editor in the client's window, whose mode button switches the rail's path mode on the server. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class RailPathEditorScreenTest {
	static final class_2338 A = new class_2338(0, 64, 0);
	static final class_2338 B = new class_2338(20, 64, 0);

	@Test
	void useKeyOnANodeThenInTheAirOpensTheEditorWhoseModeButtonSwitchesTheServersRail() {
		MixinHost.run(Inside.class);
	}

	@Test
	void theManualBezierEditorBuildsTheServersRailAndOpensTheCurveFittingEditor() {
		MixinHost.run(Manual.class);
	}

	/** Alice and the client hold the editor, with the nodes A and B and the rail between them on both sides; the use key picks A's rail, then opens the editor. */
	static Simulator openEditor(ServerHost host) throws Exception {
		final class_3222 alice = host.join("alice", 4);
		final class_310 client = class_310.method_1551();
		final Simulator simulator = MtrBridge.simulator(alice.method_51469());
		for (final class_2338 pos : new class_2338[]{A, B}) {
			alice.method_51469().method_8501(pos, new BlockNode(class_4970.class_2251.method_9637()).method_9564());
			client.field_1687.method_8501(pos, new BlockNode(class_4970.class_2251.method_9637()).method_9564());
		}
		simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
		simulator.sync();
		alice.method_6122(class_1268.field_5808, new class_1799(RTEItems.railPathEditor()));
		client.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEItems.railPathEditor()));
		host.tick();
		client.field_1765 = new class_3965(class_243.method_24953(A), class_2350.field_11036, A, false);
		useKey(host);
		assertEquals(B.method_10063(), ItemData.getOrCreateTag(alice.method_6047()).method_10537("end"));
		client.field_1765 = class_3965.method_17778(new class_243(0, 80, 0), class_2350.field_11036, new class_2338(0, 80, 0));
		useKey(host);
		return simulator;
	}

	static void useKey(ServerHost host) {
		class_310.method_1551().field_1729.method_1601(0, 1, 1, 0);
		class_310.method_1551().field_1729.method_1601(0, 1, 0, 0);
		host.tick();
	}

	/** A click of the left button at that place of the window (in pixels), as the display gives it: ImGui reads the state of the buttons of a focused window from the display. */
	static void click(ServerHost host, int x, int y) throws Exception {
		final int[] left = new int[1];
		final int[] top = new int[1];
		GLFW.glfwGetWindowPos(class_310.method_1551().method_22683().method_4490(), left, top);
		final Robot robot = new Robot();
		robot.mouseMove(left[0] + x, top[0] + y);
		host.tick();
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		host.tick();
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		host.tick();
	}

	static int serversPathMode(Simulator simulator) {
		return ((RailExtraSupplier) simulator.getRail(new Position(0, 64, 0), new Position(20, 64, 0))).getPathMode();
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final Simulator simulator = openEditor(host);
					final RailPathEditorScreen editor = assertInstanceOf(RailPathEditorScreen.Original.class, client.field_1755);
					host.tick();
					// a right-drag down the middle of the top-down canvas takes the rail's middle down with the mouse
					final double scale = client.method_22683().method_4495();
					final double[] middle = editor.worldToScreenExact(10, 64, 0);
					final int x = (int) (middle[0] * scale), y = (int) (middle[1] * scale);
					final int[] left = new int[1];
					final int[] top = new int[1];
					GLFW.glfwGetWindowPos(client.method_22683().method_4490(), left, top);
					final Robot robot = new Robot();
					robot.mouseMove(left[0] + x, top[0] + y);
					host.tick();
					robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
					host.tick();
					robot.mouseMove(left[0] + x, top[0] + y + 40);
					host.tick();
					robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
					host.tick();
					assertEquals(middle[1] + 40 / scale, editor.worldToScreenExact(10, 64, 0)[1], 1);
					// the toolbar's first button, at the window's top left: switch to the automatic Bezier path
					click(host, 40, 22);
					assertInstanceOf(RailPathEditorScreen.Bezier.class, client.field_1755);
					host.tick();
					assertEquals(1, serversPathMode(simulator));
				} finally {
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

	static class Manual implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final Simulator simulator = openEditor(host);
					host.tick();
					// the mode button twice: the automatic Bezier path, then the manual one
					click(host, 40, 22);
					host.tick();
					click(host, 40, 22);
					assertInstanceOf(ManualBezierPathEditorScreen.class, client.field_1755);
					host.tick();
					// Add segment, then Build: the server's rail follows the two segments' seven control points
					click(host, 65, 48);
					click(host, 75, 25);
					host.tick();
					final RailExtraSupplier rail = (RailExtraSupplier) simulator.getRail(new Position(0, 64, 0), new Position(20, 64, 0));
					assertEquals(3, rail.getPathMode());
					assertEquals(7, rail.getBezierCurve().getPoints().size());
					// its Curve-fitted path button opens the curve fitting editor, whose Original button switches the server's rail back
					click(host, 140, 71);
					assertInstanceOf(CurveFittingPathEditorScreen.class, client.field_1755);
					host.tick();
					assertEquals(2, serversPathMode(simulator));
					click(host, 100, 71);
					assertInstanceOf(RailPathEditorScreen.Original.class, client.field_1755);
					host.tick();
					assertEquals(0, serversPathMode(simulator));
				} finally {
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
}
