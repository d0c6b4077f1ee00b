package cn.garvelio.rte.gui;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailChainSelection;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailUndoManager;
import cn.garvelio.rte.gui.imgui.ImGuiBrushEditRailScreen;
import cn.garvelio.rte.gui.imgui.ImGuiCatenaryPlannerScreen;
import cn.garvelio.rte.gui.imgui.ImGuiShapeToolsScreen;
import cn.garvelio.rte.gui.imgui.ImGuiWorkspace;
import cn.garvelio.rte.gui.imgui.RailScriptEditorPanel;
import cn.garvelio.rte.item.ItemUseTest;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.RailScriptStore;
import imgui.type.ImBoolean;
import cn.garvelio.rte.render.DepotRailMarking;
import cn.garvelio.rte.render.RailChainHandles;
import cn.garvelio.rte.util.RailBrushHelper;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5218;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Depot;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.data.RailType;
import org.mtr.item.ItemRailModifier;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.registry.Items;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;
import top.mcmtr.mod.blocks.BlockNodeBase;

import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Key R looking at a rail opens the rail brush editor in the client's window; its edits, and those of the tools opened from it, reach the server. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class BrushEditRailTest {
	@Test
	void keyROpensTheEditorAndItsSpeedLimitReachesTheServersRail() {
		MixinHost.run(KeyR.class);
	}

	@Test
	void theBrushUsedSneakingOnANodeOpensTheEditor() {
		MixinHost.run(SneakingBrush.class);
	}

	@Test
	void itsShapeToolsCopyTheRailParallel() {
		MixinHost.run(Parallel.class);
	}

	@Test
	void itsShapeToolsPlaceCopiesOfAnEyeCandyAlongTheTrack() {
		MixinHost.run(Trackside.class);
	}

	@Test
	void itsShapeToolsTakeTheChainOverAndItsTipIsDraggedOntoTheNextRail() {
		MixinHost.run(ChainBend.class);
	}

	@Test
	void theCatenaryPlannerLaysItsNodesAlongTheRail() {
		MixinHost.run(Catenary.class);
	}

	@Test
	void theDepotRuleOfARailClickedInMarkingModeIsSavedByTheServer() {
		MixinHost.run(DepotRules.class);
	}

	@Test
	void aRailScriptCreatedInTheEditorIsSavedAndAssignedToTheRail() {
		MixinHost.run(Script.class);
	}

	@Test
	void theBrushAimedAtANodeShowsItsRailsDistancesAsText() {
		MixinHost.run(DistanceRows.class);
	}

	@Test
	void aConnectorLaidCurveLookedAtWithTheBrushKeepsItsLengthOnTheServer() {
		MixinHost.run(LookedAtCurve.class);
	}

	@Test
	void aCurveGivenSpeedZeroInTheEditorKeepsItsShapeOnTheServer() {
		MixinHost.run(CurveSpeedZero.class);
	}

	/** Host nodes facing east at 0,64,0 and 80,64,0 joined by a rail in the server's simulator, sent to the client; the player looks at the rail's middle. */
	static Simulator railInView(ServerHost host) throws Exception {
		final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
		node(host, new class_2338(0, 64, 0));
		node(host, new class_2338(80, 64, 0));
		simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(80, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
		simulator.sync();
		class_310.method_1551().field_1724.method_5808(40.5, 65, -3, 0, 35);
		host.tick();
		return simulator;
	}

	static void node(ServerHost host, class_2338 pos) {
		node(host, pos, class_2350.field_11034);
	}

	static void node(ServerHost host, class_2338 pos, class_2350 facing) {
		final class_2680 node = new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.FACING, facing);
		host.server.method_30002().method_8501(pos, node);
		class_310.method_1551().field_1687.method_8501(pos, node);
	}

	/** A quarter circle laid by alice with the 80 km/h rail connector from a host node at 20,64,60 (east-west) to one at 30,64,70 (north-south). */
	static void curveLaid(ServerHost host) throws Exception {
		final class_2338 a = new class_2338(20, 64, 60), b = new class_2338(30, 64, 70);
		node(host, a);
		node(host, b, class_2350.field_11035);
		final class_3222 player = host.server.method_3760().method_14566("alice");
		final class_1799 stack = new class_1799(new ItemRailModifier(new class_1792.class_1793(), RailType.SPEED_80, false));
		for (final class_2338 pos : new class_2338[]{a, b}) {
			stack.method_7981(ItemUseTest.use(player, stack, pos, class_2350.field_11036));
		}
		host.tick();
		// the connector's undo record is dropped, as the undo history outlives the host
		RailUndoManager.pop(player.method_51469(), player.method_5667());
		assertEquals(5 * Math.PI, MtrBridge.simulator(host.server.method_30002()).rails.iterator().next().railMath.getLength(), 1e-3);
	}

	/** The rail in view, the editor opened by key R and its shape tools by their button (the second widget). */
	static Simulator shapeTools(ServerHost host) throws Exception {
		final Simulator simulator = railInView(host);
		WindowInput.press(host, GLFW.GLFW_KEY_R);
		WindowInput.activate(host, 1);
		assertInstanceOf(ImGuiShapeToolsScreen.class, class_310.method_1551().field_1755);
		return simulator;
	}

	static void press(ServerHost host, int... keys) {
		for (final int key : keys) {
			WindowInput.press(host, key);
		}
	}

	/** Runs a test on a fresh host with alice joined as an operator; closes the screens and the host after. */
	abstract static class WithHost implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 4);
					test(host, class_310.method_1551());
				} finally {
					class_310.method_1551().method_1507(null);
					ImGuiWorkspace.closeAll();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		abstract void test(ServerHost host, class_310 client) throws Exception;
	}

	static class KeyR extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			try {
				final Simulator simulator = railInView(host);
				WindowInput.press(host, GLFW.GLFW_KEY_R);
				assertInstanceOf(ImGuiBrushEditRailScreen.class, client.field_1755);
				// the speed limit's box (the seventh widget), then its + button; Escape closes the editor
				WindowInput.activate(host, 6);
				press(host, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_ESCAPE);
				assertNull(client.field_1755);
				host.tick();
				assertEquals(81, simulator.rails.iterator().next().getSpeedLimitKilometersPerHour(false));
			} finally {
				RailBrushHelper.getDetachedBrushTag().remove("SpeedLimitKph");
			}
		}
	}

	static class LookedAtCurve extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			curveLaid(host);
			// the brush in hand, its first node looked at for longer than the picker's check of the nodes' angles (350 ms)
			client.field_1724.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
			client.field_1724.method_5808(20.5, 65, 57, 0, 0);
			lookAt(client, 20, 64, 60);
			for (int i = 0; i < 4; i++) {
				host.tick();
				Thread.sleep(200);
			}
			host.tick();
			assertEquals(5 * Math.PI, MtrBridge.simulator(host.server.method_30002()).rails.iterator().next().railMath.getLength(), 1e-3);
		}
	}

	static class CurveSpeedZero extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			try {
				curveLaid(host);
				// the curve's middle looked at; key R, the speed limit's box (the seventh widget) typed as 0; Escape closes the editor
				client.field_1724.method_5808(27.5, 65, 57, 0, 0);
				lookAt(client, 27, 64, 62);
				WindowInput.press(host, GLFW.GLFW_KEY_R);
				assertInstanceOf(ImGuiBrushEditRailScreen.class, client.field_1755);
				WindowInput.activate(host, 6);
				press(host, GLFW.GLFW_KEY_DOWN);
				type(host, "0");
				press(host, GLFW.GLFW_KEY_ESCAPE);
				host.tick();
				final Rail rail = MtrBridge.simulator(host.server.method_30002()).rails.iterator().next();
				assertEquals(0, ((RailExtraSupplier) rail).getSpeedLimitKph());
				assertEquals(5 * Math.PI, rail.railMath.getLength(), 1e-3);
			} finally {
				RailBrushHelper.getDetachedBrushTag().remove("SpeedLimitKph");
			}
		}
	}

	static class SneakingBrush extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			railInView(host);
			// the use key, sneaking with the brush, aimed down at the node at 0,64,0
			client.field_1724.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
			host.server.method_3760().method_14566("alice").method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
			client.field_1724.method_5660(true);
			client.field_1724.method_5808(0.5, 65, 0.5, -90, 90);
			client.field_1765 = new class_3965(new class_243(0.5, 65, 0.5), class_2350.field_11036, new class_2338(0, 64, 0), false);
			try {
				client.field_1729.method_1601(0, 1, 1, 0);
				client.field_1729.method_1601(0, 1, 0, 0);
				host.tick();
				assertInstanceOf(ImGuiBrushEditRailScreen.class, client.field_1755);
			} finally {
				client.field_1765 = null;
				client.field_1724.method_5660(false);
			}
		}
	}

	static class DistanceRows extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			railInView(host);
			// the brush in hand, the node at 0,64,0 looked at from three blocks away: the rail's rows are drawn over it
			client.field_1724.method_6122(class_1268.field_5808, new class_1799(Items.BRUSH.get()));
			client.field_1724.method_5808(3.5, 64, -2, 0, 0);
			lookAt(client, 0, 64, 0);
			client.field_1772.drawn.clear();
			host.tick();
			assertTrue(client.field_1772.drawn.stream().anyMatch(text -> text.text().equals("Length: 80.0 m")));
		}
	}

	static class Parallel extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			final Simulator simulator = shapeTools(host);
			// the parallel track's row: its spacing (4.5 m), its box, copy to the left, copy to the right
			WindowInput.focus(host);
			press(host, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_SPACE);
			host.tick();
			assertNotNull(simulator.getRail(new Position(0, 64, -5), new Position(80, 64, -5)));
			assertInstanceOf(BlockNode.class, host.server.method_30002().method_8320(new class_2338(80, 64, -5)).method_26204());
		}
	}

	static class Trackside extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			// an eye candy beside the rail, next to the player
			final class_2338 lamp = new class_2338(40, 64, -3);
			for (final net.minecraft.class_1937 level : new net.minecraft.class_1937[]{host.server.method_30002(), client.field_1687}) {
				level.method_8501(lamp, RTEBlocks.eyeCandy().method_9564());
				((BlockEyeCandy.BlockEntityEyeCandy) level.method_8321(lamp)).setPrefabId("lamp");
			}
			shapeTools(host);
			// place along the track: the last button but Back
			WindowInput.focus(host);
			press(host, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_SPACE);
			host.tick();
			// every 30 m from the lamp along the 80 m rail, on the server
			for (final int x : new int[]{10, 70}) {
				assertEquals("lamp", ((BlockEyeCandy.BlockEntityEyeCandy) host.server.method_30002().method_8321(new class_2338(x, 64, -3))).prefabId);
			}
		}
	}

	static class ChainBend extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			try {
				// two more rails leave the far node, so the automatic chain ends there
				final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
				node(host, new class_2338(100, 64, 0));
				node(host, new class_2338(100, 64, 20));
				simulator.rails.add(RailFactory.newRail(new Position(80, 64, 0), Angle.E, new Position(100, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
				simulator.rails.add(RailFactory.newRail(new Position(80, 64, 0), Angle.E, new Position(100, 64, 20), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
				shapeTools(host);
				// take the chain over, then its drag mode (now the first widget), which goes back to the editor; Escape closes it
				WindowInput.activate(host, 0);
				WindowInput.activate(host, 0);
				press(host, GLFW.GLFW_KEY_ESCAPE);
				assertNull(client.field_1755);
				// the tip at 80,64,0 is grabbed with the left button and dropped on 100,64,0
				lookAt(client, 80, 64, 0);
				mouse(host, GLFW.GLFW_PRESS);
				lookAt(client, 100, 64, 0);
				host.tick();
				mouse(host, GLFW.GLFW_RELEASE);
				assertEquals(3, RailChainSelection.size());
				assertTrue(RailChainSelection.view().contains(new Position(100, 64, 0)));
			} finally {
				RailChainHandles.exit();
				RailChainSelection.reset();
			}
		}
	}

	static class Catenary extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			shapeTools(host);
			// the catenary planner: the last button but two
			WindowInput.focus(host);
			press(host, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_SPACE);
			host.tick();
			assertInstanceOf(ImGuiCatenaryPlannerScreen.class, client.field_1755);
			// its apply button leads the last row
			WindowInput.focus(host);
			press(host, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_SPACE);
			host.tick();
			// the planned nodes stand on the server, five metres over the rail and wired, at its ends among others
			for (final int x : new int[]{0, 80}) {
				assertTrue(host.server.method_30002().method_8320(new class_2338(x, 69, -3)).method_11654(BlockNodeBase.IS_CONNECTED));
			}
		}
	}

	static class DepotRules extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			try {
				final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
				final Depot depot = new Depot(TransportMode.TRAIN, simulator);
				depot.setName("Yard");
				depot.setCorners(new Position(-5, 0, -5), new Position(85, 0, 5));
				simulator.depots.add(depot);
				shapeTools(host);
				// the depot's button (the first widget) enters the marking mode and goes back to the editor; Escape closes it
				WindowInput.activate(host, 0);
				press(host, GLFW.GLFW_KEY_ESCAPE);
				assertNull(client.field_1755);
				assertTrue(DepotRailMarking.isActive());
				// a left click on the rail in view marks it as a way through the depot
				mouse(host, GLFW.GLFW_PRESS);
				mouse(host, GLFW.GLFW_RELEASE);
				host.tick();
				final String saved = Files.readString(host.server.method_27050(class_5218.field_24188).resolve("rte_depot_rules.json"));
				assertTrue(saved.contains("{\"via\":[\"" + simulator.rails.iterator().next().getHexId() + "\"]}"));
			} finally {
				DepotRailMarking.exit();
			}
		}
	}

	static class Script extends WithHost {
		@Override
		void test(ServerHost host, class_310 client) throws Exception {
			final Simulator simulator = railInView(host);
			final RailScriptStore store = RailScriptRuntime.get(host.server).store;
			try {
				WindowInput.press(host, GLFW.GLFW_KEY_R);
				// the rail script's header, three rows above the last
				WindowInput.focus(host);
				press(host, GLFW.GLFW_KEY_END, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_SPACE);
				// its group, then the new script's id and its create button
				press(host, GLFW.GLFW_KEY_DOWN);
				type(host, "gate");
				press(host, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_DOWN);
				type(host, "gate_script");
				press(host, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_SPACE);
				// the editor's window opens with the templates: its save button is its first widget
				WindowInput.focus(host);
				press(host, GLFW.GLFW_KEY_SPACE);
				// back to the brush editor's window (Ctrl+Tab), to the script's apply button
				key(host, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_PRESS);
				press(host, GLFW.GLFW_KEY_TAB);
				key(host, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_RELEASE);
				press(host, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_SPACE);
				host.tick();
				assertTrue(store.read("gate_script", RailScriptStore.Part.SERVER).orElseThrow().contains("function create"));
				final RailExtraSupplier rail = (RailExtraSupplier) simulator.rails.iterator().next();
				assertEquals("gate", rail.getMechanismGroup());
				assertEquals("gate_script", rail.getRailScriptId());
				// the header is closed again (three rows up), the editor's window too
				press(host, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_SPACE);
			} finally {
				final Field open = RailScriptEditorPanel.class.getDeclaredField("OPEN");
				open.setAccessible(true);
				((ImBoolean) open.get(null)).set(false);
				for (final RailScriptStore.Part part : RailScriptStore.Part.values()) {
					Files.deleteIfExists(store.root().resolve("gate_script" + part.suffix));
				}
			}
		}
	}

	/** Each character of the text typed into the focused input, which Enter starts and ends. */
	static void type(ServerHost host, String text) {
		WindowInput.press(host, GLFW.GLFW_KEY_ENTER);
		final long window = class_310.method_1551().method_22683().method_4490();
		final org.lwjgl.glfw.GLFWCharCallback callback = GLFW.glfwSetCharCallback(window, null);
		GLFW.glfwSetCharCallback(window, callback);
		for (final char c : text.toCharArray()) {
			callback.invoke(window, c);
			host.tick();
		}
		WindowInput.press(host, GLFW.GLFW_KEY_ENTER);
	}

	/** A key pressed or released in the window, then a tick. */
	static void key(ServerHost host, int key, int action) {
		final long window = class_310.method_1551().method_22683().method_4490();
		final org.lwjgl.glfw.GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
		GLFW.glfwSetKeyCallback(window, callback);
		callback.invoke(window, key, GLFW.glfwGetKeyScancode(key), action, 0);
		host.tick();
	}

	/** Turns the player to look at the middle of that block. */
	static void lookAt(class_310 client, double x, double y, double z) {
		final net.minecraft.class_243 eye = client.field_1724.method_5836(1);
		final double dx = x + 0.5 - eye.field_1352, dy = y + 0.5 - eye.field_1351, dz = z + 0.5 - eye.field_1350;
		client.field_1724.method_5808(client.field_1724.method_23317(), client.field_1724.method_23318(), client.field_1724.method_23321(), (float) -Math.toDegrees(Math.atan2(dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
	}

	/** The left button pressed or released over the window, then a tick. */
	static void mouse(ServerHost host, int action) {
		final long window = class_310.method_1551().method_22683().method_4490();
		final org.lwjgl.glfw.GLFWMouseButtonCallback callback = GLFW.glfwSetMouseButtonCallback(window, null);
		GLFW.glfwSetMouseButtonCallback(window, callback);
		callback.invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
		host.tick();
	}
}
