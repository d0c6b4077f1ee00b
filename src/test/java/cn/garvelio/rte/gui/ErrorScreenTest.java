/*
 * Boots a server host, points the client's field_1697 directory at a temporary one holding a
 * resource pack with a cut-off mtr_custom_resources.json, enables that pack, then presses F7 and
 * expects an ImGuiErrorScreen in client.field_1755. End then Space must leave field_1755 null. The
 * body runs inside MixinHost.run through the nested Runnable. Cleanup happens in two nested
 * finally blocks. The inner one clears the screen, empties the enabled pack list, waits on the
 * reload and stops the host. The outer one puts the saved directory back only if it was read.
 */
package cn.garvelio.rte.gui;

import cn.garvelio.rte.gui.imgui.ImGuiErrorScreen;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

/** A reload of the client resources (debug key F7) that meets a broken custom resources file shows the error screen in the client's window; its back button closes it. */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class ErrorScreenTest {
	@Test
	void aReloadWithErrorsShowsTheErrorScreen() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			// This stays null until the client's directory has been read, so the outer finally
			// restores it only when the swap could have happened.
			File runDir = null;
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				runDir = client.field_1697;
				final Path dir = Files.createTempDirectory("client");
				final Path pack = Files.createDirectories(dir.resolve("resourcepacks/broken/assets/mtr"));
				// The JSON stops right after its first key, so this file can never be read as a
				// whole object.
				Files.writeString(pack.resolve("mtr_custom_resources.json"), "{\"custom_trains\":");
				Files.writeString(dir.resolve("resourcepacks/broken/pack.mcmeta"), "{\"pack\":{\"pack_format\":6}}");
				client.field_1697 = dir.toFile();
				try {
					host.join("alice", 0);
					host.tick();
					client.method_1520().method_14445();
					client.method_1520().method_14447(List.of("file/broken"));
					// The test waits on this join before pressing F7, so the pack change has
					// finished first.
					client.method_1521().join();
					WindowInput.press(host, GLFW.GLFW_KEY_F7);
					assertInstanceOf(ImGuiErrorScreen.class, client.field_1755);
					// back, the last button
					WindowInput.focus(host);
					WindowInput.press(host, GLFW.GLFW_KEY_END);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					assertNull(client.field_1755);
				} finally {
					client.method_1507(null);
					client.method_1520().method_14447(List.of());
					client.method_1521().join();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				if (runDir != null) {
					class_310.method_1551().field_1697 = runDir;
				}
			}
		}
	}
}
