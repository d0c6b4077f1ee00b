package cn.garvelio.rte.gui;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.gui.imgui.ImGuiCompatPromptScreen;
import cn.garvelio.rte.util.CompatArbiter;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * With another rail mod present (jsblock, in this test's own JVM), the first tick in a world shows the compatibility
 * prompt; the rail preview angle and the vehicle scripts given to the other mod and confirmed are saved in the client
 * config and read back with it.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class CompatPromptTest {
	@Test
	void theFirstTickInAWorldPromptsAndTheChoiceIsSaved() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				System.setProperty("standin.clientDir", Files.createTempDirectory("client").toString());
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					host.join("alice", 0);
					host.tick();
					assertInstanceOf(ImGuiCompatPromptScreen.class, client.field_1755);
					// rows: preview angle (rte, other), one-way arrow, mesh optimisation, then vehicle scripts: dedupe, both, other
					WindowInput.activate(host, 0);
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					assertEquals(CompatArbiter.OWNER_OTHER, CompatArbiter.ownerOf(CompatArbiter.Domain.RAIL_PREVIEW_ANGLE));
					WindowInput.activate(host, 3);
					assertEquals(CompatArbiter.OWNER_DEDUPE, CompatArbiter.ownerOf(CompatArbiter.Domain.SCRIPT_VEHICLE));
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					assertEquals(CompatArbiter.OWNER_OTHER, CompatArbiter.ownerOf(CompatArbiter.Domain.SCRIPT_VEHICLE));
					// confirm, right of "use defaults" in the last row
					WindowInput.press(host, GLFW.GLFW_KEY_END);
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					assertNull(client.field_1755);
					ClientConfig.compatAsked = false;
					ClientConfig.jcmJsChoice = 0;
					CompatArbiter.restore(null);
					ClientConfig.load();
					assertTrue(ClientConfig.compatAsked);
					assertEquals(1, ClientConfig.jcmJsChoice);
					assertEquals(CompatArbiter.OWNER_OTHER, CompatArbiter.ownerOf(CompatArbiter.Domain.RAIL_PREVIEW_ANGLE));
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
