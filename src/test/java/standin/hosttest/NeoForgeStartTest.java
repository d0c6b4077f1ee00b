package standin.hosttest;

import cn.garvelio.rte.KeyMappings;
import cn.garvelio.rte.gui.imgui.ImGuiConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_7706;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;
import standin.host.NeoForgeStart;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs in a JVM of its own with -Dstandin.loader=neoforge (mod/pom.xml): the NeoForge stand-in starts the mod from
 * neoforge.mods.toml: config loaded on server started, keys, tab entries, the config screen factory, and client ticks
 * that handle the rail edit key.
 */
@EnabledIfSystemProperty(named = "standin.loader", matches = "neoforge")
class NeoForgeStartTest {
	@Test
	void neoForgeStartRegistersAndTicks() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final Path world = Files.createTempDirectory("world");
				final ServerHost host = ServerHost.boot(world);
				try {
					assertTrue(Files.exists(world.resolve("rte_config.json")));
					assertEquals(List.of(KeyMappings.RAIL_EDIT_KEY, KeyMappings.DEBUG_KEY, KeyMappings.TRAIN_SCREEN, KeyMappings.CONFIG_SCREEN), NeoForgeStart.KEY_MAPPINGS);
					assertFalse(NeoForgeStart.fillTab(class_7706.field_41060).isEmpty());
					host.join("alice", 0);
					host.tick();
					class_304.press(82, true);
					class_304.press(82, false);
					host.tick();
					assertEquals(class_2561.method_43471("gui.rte.rail_edit_key.no_rail").getString(), class_310.method_1551().field_1724.lastMessage.getString());
					// the mods list's config button
					NeoForgeStart.openConfigScreen("rte");
					assertInstanceOf(ImGuiConfigScreen.class, class_310.method_1551().field_1755);
				} finally {
					host.stop();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
