package cn.garvelio.rte.gui;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.data.EyeCandyRegistry;
import cn.garvelio.rte.gui.imgui.ImGuiEyeCandyScreen;
import cn.garvelio.rte.gui.imgui.ImGuiSelectScreen;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.lwjgl.glfw.GLFW;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;
import standin.hosttest.WindowInput;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The eye candy item used in the air opens the eye candy screen on the held item, whose full light toggle the held stack
 * keeps and the block placed from it on the server takes; using the placed eye candy opens its screen (the screen packet,
 * id 0), whose chosen prefab and platform toggle reach the server's block entity.
 */
@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
class EyeCandyScreenTest {
	@Test
	void eyeCandyScreenSavesItsChoicesInTheHeldItemAndOnTheServersBlock() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				try {
					final class_3222 alice = host.join("alice", 4);
					host.tick();
					final EyeCandyProperties lamp = new EyeCandyProperties("lamp", class_2561.method_43470("lamp"), "0, 0, 0, 16, 16, 16", "0, 0, 0, 16, 16, 16", null);
					EyeCandyRegistry.ELEMENTS.put("lamp", lamp);
					EyeCandyRegistry.TREE.put("lamp", lamp.name, lamp);
					alice.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.eyeCandy()));
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.eyeCandy()));
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					assertInstanceOf(ImGuiEyeCandyScreen.class, client.field_1755);
					// the full light toggle, below the prefab's select button
					WindowInput.activate(host, 1);
					assertTrue(ItemData.getTagElement(client.field_1724.method_6047(), "BlockEntityTag").method_10577("fullLight"));
					WindowInput.press(host, GLFW.GLFW_KEY_ESCAPE);

					// the held item placed where the crosshair is: the server's block takes the full light
					final class_2338 pos = new class_2338(3, 64, 3);
					client.field_1765 = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					final BlockEyeCandy.BlockEntityEyeCandy eyeCandy = assertInstanceOf(BlockEyeCandy.BlockEntityEyeCandy.class, alice.method_51469().method_8321(pos));
					assertTrue(eyeCandy.fullLight);
					// using the placed block opens its screen
					client.field_1765 = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					host.tick();
					host.tick();
					assertInstanceOf(ImGuiEyeCandyScreen.class, client.field_1755);
					WindowInput.activate(host, 0);
					assertInstanceOf(ImGuiSelectScreen.class, client.field_1755);
					// the list below the search field, its first row
					WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					WindowInput.press(host, GLFW.GLFW_KEY_ESCAPE);
					assertInstanceOf(ImGuiEyeCandyScreen.class, client.field_1755);
					// the platform toggle, right of full light
					WindowInput.focus(host);
					WindowInput.press(host, GLFW.GLFW_KEY_DOWN);
					WindowInput.press(host, GLFW.GLFW_KEY_RIGHT);
					WindowInput.press(host, GLFW.GLFW_KEY_SPACE);
					assertTrue(eyeCandy.asPlatform);
					assertEquals("lamp", eyeCandy.prefabId);
				} finally {
					EyeCandyRegistry.ELEMENTS.remove("lamp");
					EyeCandyRegistry.TREE.clear();
					client.field_1765 = null;
					client.method_1507(null);
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
