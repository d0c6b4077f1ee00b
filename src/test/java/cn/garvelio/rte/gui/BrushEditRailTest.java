package cn.garvelio.rte.gui;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.gui.imgui.ImGuiBrushEditRailScreen;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4970;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertEquals;

/** Key R looking at a rail opens the rail brush editor in the client's window; its edit reaches the server's rail. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class BrushEditRailTest {
	@Test
	void keyROpensTheEditorAndItsSpeedLimitReachesTheServersRail() {
		MixinHost.run(KeyR.class);
	}

	/** Two host nodes facing east at 0,64,0 and 20,64,0 joined by a rail in the server's simulator, sent to the client; the player looks at the rail's middle. */
	static Simulator railInView(ServerHost host) throws Exception {
		final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
		final class_310 client = class_310.method_1551();
		final class_2680 node = new BlockNode(class_4970.class_2251.method_9637()).method_9564().method_11657(BlockNode.FACING, class_2350.field_11034);
		for (final class_2338 pos : new class_2338[]{new class_2338(0, 64, 0), new class_2338(20, 64, 0)}) {
			host.server.method_30002().method_8501(pos, node);
			client.field_1687.method_8501(pos, node);
		}
		simulator.rails.add(RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
		simulator.sync();
		client.field_1724.method_5808(10.5, 65, -3, 0, 35);
		host.tick();
		return simulator;
	}

	static class KeyR implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					host.join("alice", 4);
					final Simulator simulator = railInView(host);
					WindowInput.press(host, GLFW.GLFW_KEY_R);
					assertInstanceOf(ImGuiBrushEditRailScreen.class, client.field_1755);
					// the speed limit's box (the seventh widget), then its + button; Escape closes the editor
					WindowInput.activate(host, 6);
					WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					WindowInput.press(host, GLFW.GLFW_KEY_ESCAPE);
					assertNull(client.field_1755);
					host.tick();
					assertEquals(81, simulator.rails.iterator().next().getSpeedLimitKilometersPerHour(false));
				} finally {
					client.method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
