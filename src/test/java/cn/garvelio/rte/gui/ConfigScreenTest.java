/*
 * Drives the config screen in a real client window against a booted test server, one scenario per
 * nested Runnable handed to MixinHost.run. Each scenario boots a world in a temporary directory,
 * joins alice, sends key presses or widget activations through WindowInput, and then asserts on
 * the open screen or on the static ClientConfig values. The finally blocks close any screen and
 * stop the host. KeyO and DebugOverlay also point the client's field_1697 at a temporary directory
 * and restore it afterwards. LightEditor and Workbench share openFromModList.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.gui.imgui.ImGuiConfigScreen;
import cn.garvelio.rte.gui.imgui.ImGuiResourceWorkbenchScreen;
import cn.garvelio.rte.gui.imgui.ImGuiVehicleLightEditorScreen;
import com.terraformersmc.modmenu.ModMenu;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The config screen, drawn in the client's window: opened by key O or from the mod list, its settings saved and read back, the light editor and the workbench opened from it. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class ConfigScreenTest {
	@Test
	void keyOOpensItAndAToggledSettingIsSavedOnCloseAndReadBack() {
		// Runnable.run cannot throw checked exceptions, so every scenario wraps them in a
		// RuntimeException, which makes the test fail.
		MixinHost.run(KeyO.class);
	}

	@Test
	void theModListOpensItAndItsButtonOpensTheLightEditor() {
		MixinHost.run(LightEditor.class);
	}

	@Test
	void itsWorkbenchButtonOpensTheResourceWorkbench() {
		MixinHost.run(Workbench.class);
	}

	@Test
	void itsScriptDebugOverlayBoxShowsThePanelOverTheHud() {
		MixinHost.run(DebugOverlay.class);
	}

	static class DebugOverlay implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				// The old value is kept so the finally block can put it back once the temporary
				// directory has been used.
				final File runDir = class_310.method_1551().field_1697;
				class_310.method_1551().field_1697 = Files.createTempDirectory("client").toFile();
				try {
					host.join("alice", 0);
					final List<class_332> huds = new ArrayList<>();
					// Every draw context passed to the HUD callback is collected. Only the last
					// one is checked, because it is the newest frame drawn after Escape.
					HudRenderCallback.EVENT.register((context, tickCounter) -> huds.add(context));
					WindowInput.press(host, GLFW.GLFW_KEY_O);
					// the ninth box of the rendering settings
					WindowInput.activate(host, 8);
					WindowInput.press(host, GLFW.GLFW_KEY_ESCAPE);
					// The match is exact, so it includes both spaces and the count of zero
					// contexts.
					assertTrue(huds.get(huds.size() - 1).drawn.stream().anyMatch(drawn -> "RTE JS Debug  contexts=0".equals(drawn.what())));
				} finally {
					// The static flag outlives this test in the shared JVM, so it is switched off
					// again here.
					ClientConfig.scriptDebugOverlay = false;
					class_310.method_1551().field_1697 = runDir;
					class_310.method_1551().method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class KeyO implements Runnable {
		@Override
		public void run() {
			// This is read before anything can fail, so the outer finally can always restore the
			// starting value.
			final boolean before = ClientConfig.hideRidingTrain;
			// It stays null until the old directory has been read, so the finally block only
			// writes a value it really saved.
			File runDir = null;
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				runDir = client.field_1697;
				client.field_1697 = Files.createTempDirectory("client").toFile();
				try {
					host.join("alice", 0);
					WindowInput.press(host, GLFW.GLFW_KEY_O);
					assertInstanceOf(ImGuiConfigScreen.class, client.field_1755);
					// its first box (hide the train ridden) is ticked, and Escape closes the screen, which saves
					WindowInput.activate(host, 0);
					// Comparing against !before holds whichever value the static field started
					// with.
					assertEquals(!before, ClientConfig.hideRidingTrain);
					WindowInput.press(host, GLFW.GLFW_KEY_ESCAPE);
					assertNull(client.field_1755);
					// the next start reads the file
					ClientConfig.hideRidingTrain = before;
					ClientConfig.load();
					assertEquals(!before, ClientConfig.hideRidingTrain);
				} finally {
					client.method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				ClientConfig.hideRidingTrain = before;
				if (runDir != null) {
					class_310.method_1551().field_1697 = runDir;
				}
			}
		}
	}

	/** The config screen opened from the mod list (ModMenu's factory), drawn for a tick. */
	static ServerHost openFromModList() throws Exception {
		final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
		host.join("alice", 0);
		host.tick();
		// The screen is opened through ModMenu's factory for id "rte" with a null parent, then
		// ticked once so it is drawn before any input.
		class_310.method_1551().method_1507(ModMenu.getConfigScreen("rte", null));
		host.tick();
		assertInstanceOf(ImGuiConfigScreen.class, class_310.method_1551().field_1755);
		return host;
	}

	static class LightEditor implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = openFromModList();
				try {
					// the light editor's button follows the 21 boxes of the rendering settings
					WindowInput.activate(host, 21);
					assertInstanceOf(ImGuiVehicleLightEditorScreen.class, class_310.method_1551().field_1755);
				} finally {
					class_310.method_1551().method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	static class Workbench implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = openFromModList();
				try {
					// the workbench button is the first of the last row
					WindowInput.focus(host);
					WindowInput.press(host, GLFW.GLFW_KEY_END);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					assertInstanceOf(ImGuiResourceWorkbenchScreen.class, class_310.method_1551().field_1755);
				} finally {
					class_310.method_1551().method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
