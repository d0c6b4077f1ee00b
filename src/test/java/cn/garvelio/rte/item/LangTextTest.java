package cn.garvelio.rte.item;

import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.compat.ItemData;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Texts the mod formats with values, reached as a player reaches them (a command reply, an item tooltip, a chat line): each shows every value, with no placeholder left. */
class LangTextTest {
	@Test
	void formattedTextsShowEveryValue() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 4);
					// the rail path editor used on a node of the rail that useOnClient lays
					ItemUseTest.useOnClient(host, RTEItems.railPathEditor(), ItemUseTest.A);
					filled(class_310.method_1551().field_1724.lastMessage.getString(), "0, 64, 0", "20, 64, 0");
					filled(host.command(null, "rte rails check").get(0), "0 64 0", "20 64 0");

					final class_1799 node = new class_1799(RTEBlocks.directNode());
					ItemData.getOrCreateTagElement(node, "BlockEntityTag").method_10548("angle", 45);
					final List<class_2561> tooltip = new ArrayList<>();
					node.method_7909().method_7851(node, null, tooltip, null);
					filled(tooltip.get(0).getString(), "45.0");
				} finally {
					MinecraftClientData.reset();
					host.stop();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		private static void filled(String text, String... values) {
			assertFalse(text.contains("%") || text.contains("rte.") || text.startsWith("Format error"), text);
			for (final String value : values) {
				assertTrue(text.contains(value), text);
			}
		}
	}
}
