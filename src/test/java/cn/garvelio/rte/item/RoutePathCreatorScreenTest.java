package cn.garvelio.rte.item;

import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.gui.RoutePathCreatorScreen;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.network.PacketScreen;
import imgui.ImGui;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.mtr.MTR;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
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
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * The route path creator used in the air opens its screen on the path it holds; the first part's dwell and the route's
 * name and colour typed there reach the server's held stack (with a rail type typed on the way); the screen packet (id 5)
 * opens it too.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class RoutePathCreatorScreenTest {
	@Test
	void routePathCreatorScreenEditsThePathInTheServersStack() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final Simulator simulator = MTR.getSimulator(host.join("alice", 4).method_51469());
					final Position a = new Position(0, 64, 0), b = new Position(20, 64, 0), c = new Position(40, 64, 0);
					simulator.rails.add(Rail.newPlatformRail(a, Angle.E, b, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), TransportMode.TRAIN));
					simulator.rails.add(RailFactory.newRail(b, Angle.E, c, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN));
					simulator.platforms.add(new Platform(a, b, TransportMode.TRAIN, simulator));
					simulator.sync();
					ItemUseTest.useOnClient(host, RTEItems.routePathCreator(), ItemUseTest.A, ItemUseTest.B, new class_2338(40, 64, 0));
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertInstanceOf(RoutePathCreatorScreen.class, client.field_1755);
					// the pointer moved onto the first part's label (GLFW reports no move of its own setting) and a click there
					// selects it; a click on the panel's title bar focuses the panel
					final long window = client.method_22683().method_4490();
					final GLFWCursorPosCallback move = GLFW.glfwSetCursorPosCallback(window, null);
					GLFW.glfwSetCursorPosCallback(window, move);
					move.invoke(window, 80, 100);
					WindowInput.click(host, 80, 100);
					WindowInput.click(host, ImGui.getIO().getDisplaySizeX() - 300, 48);
					WindowInput.press(host, GLFW.GLFW_KEY_HOME);
					// below the remove and clear buttons: the part's rail type and dwell, then the route's name and colour
					for (final String text : new String[]{"SPEED_120", "30", "Loop", "FF0000"}) {
						WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
						WindowInput.press(host, GLFW.GLFW_KEY_ENTER);
						type(host, text);
						WindowInput.press(host, GLFW.GLFW_KEY_ENTER);
					}
					final CompoundTag tag = new CompoundTag(ItemData.getTag(host.server.method_3760().method_14566("alice").method_6047()));
					final List<PathData> path = RoutePathCreator.readPath(tag);
					assertEquals(2, path.size());
					assertEquals(30000, path.get(0).getDwellTime());
					assertEquals("Loop", RoutePathCreator.getRouteName(tag));
					assertEquals(0xFF0000, RoutePathCreator.getRouteColor(tag));

					// the screen packet (id 5) opens it too
					client.method_1507(null);
					RteClientNetwork.sendToServer(new PacketScreen(PacketScreen.SCREEN_ROUTE_PATH_CREATOR, 0));
					host.tick();
					assertInstanceOf(RoutePathCreatorScreen.class, client.field_1755);
				} finally {
					client.method_1507(null);
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Types the text into the client's window, one character each tick, as GLFW reports typed characters. */
	private static void type(ServerHost host, String text) {
		final long window = class_310.method_1551().method_22683().method_4490();
		final GLFWCharCallback callback = GLFW.glfwSetCharCallback(window, null);
		GLFW.glfwSetCharCallback(window, callback);
		for (final char character : text.toCharArray()) {
			callback.invoke(window, character);
			host.tick();
		}
	}
}
