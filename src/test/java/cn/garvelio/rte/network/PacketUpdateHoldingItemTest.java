/*
 * Checks that PacketUpdateHoldingItem carries the client's main-hand item tag to the server
 * player's stack in the same hand. Both sides hold stacks of one plain item. The server's tag
 * starts with rte_last_pos, while the client's gets a path count, one path entry, a start value
 * and an empty tasks compound. One tick after the packet, the server's tag is inspected.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.mapping.holder.Hand;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1792;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** Held item sync: what a tool edits in the client's stack reaches the server's stack of that hand. */
class PacketUpdateHoldingItemTest {
	@Test
	void theServersStackTakesTheToolStateAndDropsWhatTheClientRemoved() {
		MixinHost.run(Inside.class);
	}

	public static class Inside implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			try {
				final class_3222 alex = host.join("alex", 0);
				// any item: the packet copies the tag whatever the item
				final class_1792 tool = new class_1792(new class_1792.class_1793());
				final class_1799 serverStack = new class_1799(tool);
				// a node stored by an earlier click, since cleared on the client
				ItemData.getOrCreateTag(serverStack).method_10544("rte_last_pos", 7L);
				alex.method_6122(class_1268.field_5808, serverStack);

				final class_1799 clientStack = new class_1799(tool);
				final class_2487 edited = ItemData.getOrCreateTag(clientStack);
				edited.method_10569("rte_path_count", 1);
				edited.method_10582("rte_path_0", "{}");
				edited.method_10544("start", 5L);
				edited.method_10566("tasks", new class_2487());
				class_310.method_1551().field_1724.method_6122(class_1268.field_5808, clientStack);

				// Only the hand is given to the packet; the tag that reaches the server is the one
				// set on the client stack just above.
				RteClientNetwork.sendToServer(new PacketUpdateHoldingItem(Hand.MAIN_HAND));
				host.tick();

				// Three client values must appear on the server. rte_last_pos, absent from the
				// client tag, must be gone, so the server's tag is replaced rather than merged.
				final class_2487 synced = ItemData.getTag(alex.method_5998(class_1268.field_5808));
				assertEquals(1, synced.method_10550("rte_path_count"));
				assertEquals("{}", synced.method_10558("rte_path_0"));
				assertEquals(5L, synced.method_10537("start"));
				assertFalse(synced.method_10545("rte_last_pos"));
			} finally {
				host.stop();
			}
		}
	}
}
