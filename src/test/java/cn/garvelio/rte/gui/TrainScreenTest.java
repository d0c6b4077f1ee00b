package cn.garvelio.rte.gui;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.data.TrainOnRail;
import cn.garvelio.rte.gui.imgui.ImGuiTrainScreen;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.simulation.Simulator;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** Key I while riding a vehicle opens the train screen in the client's window; a custom config removed there reaches the server's vehicle when the screen closes. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class TrainScreenTest {
	@Test
	void keyIWhileRidingOpensTheTrainScreenAndItsEditReachesTheServer() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					host.join("alice", 0);
					// a ten-metre car at the head of its path, from x 0 to 10 along a rail at y 64
					final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
					final Vehicle vehicle = TrainOnRail.add(simulator, 0.000001, false, new VehicleCar("test_car", 10, 2, -3, 3, 0, 0));
					((TrainExtraSupplier) vehicle).setCustomConfigs(new HashMap<>(Map.of("doors", "open")));
					// the player stands in the car (slow to start, so that it is still there a second later) and rides it (the car has
					// no resource, whose floors it would board by): the client gets the vehicle
					client.field_1724.method_5808(5, 64, 0, 0, 0);
					VehicleRidingMovement.setRiding(vehicle.getId());
					host.tick();
					WindowInput.press(host, GLFW.GLFW_KEY_I);
					assertInstanceOf(ImGuiTrainScreen.class, client.field_1755);
					// the raw config's row: its value, then its remove button; Escape closes the screen, which sends the change
					WindowInput.focus(host);
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					WindowInput.press(host, GLFW.GLFW_KEY_ESCAPE);
					host.tick();
					assertEquals(Map.of(), ((TrainExtraSupplier) vehicle).getCustomConfigs());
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
