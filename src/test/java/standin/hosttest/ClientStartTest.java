/*
 * Boots a host and checks what the client entrypoint left behind: the four key mappings in
 * KeyBindingHelper.REGISTERED, a renderer of the expected class for each of the three block entity
 * types, and a non-empty fill of one tab. A player then joins and a tick runs. Key 82 is pressed
 * and released, and after another tick the player's last message must be the no-rail text. All of
 * it runs in MixinHost.run, where the mixins apply.
 */
package standin.hosttest;

import cn.garvelio.rte.KeyMappings;
import cn.garvelio.rte.block.RTEBlockEntityTypes;
import cn.garvelio.rte.render.block.BlockEntityDirectNodeRenderer;
import cn.garvelio.rte.render.block.BlockEntityEyeCandyRenderer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5614;
import net.minecraft.class_7706;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The host runs fabric.mod.json's client entrypoint: keys, renderer factories and tab entries registered, and the client tick handles the rail edit key. */
class ClientStartTest {
	@Test
	void clientEntrypointRegistersAndTicks() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					assertTrue(KeyBindingHelper.REGISTERED.containsAll(List.of(KeyMappings.RAIL_EDIT_KEY, KeyMappings.DEBUG_KEY, KeyMappings.TRAIN_SCREEN, KeyMappings.CONFIG_SCREEN)));
					assertInstanceOf(BlockEntityDirectNodeRenderer.class, renderer(RTEBlockEntityTypes.directNodeType()));
					assertInstanceOf(BlockEntityDirectNodeRenderer.class, renderer(RTEBlockEntityTypes.freeNodeType()));
					assertInstanceOf(BlockEntityEyeCandyRenderer.class, renderer(RTEBlockEntityTypes.eyeCandyType()));
					assertFalse(ItemGroupEvents.fill(class_7706.field_41060).stacks().isEmpty());
					// The second argument is the permission level; 0 is enough here, since only
					// the client's key handling is checked.
					host.join("alice", 0);
					host.tick();
					// the rail edit key with no rail along the look ray: RTEClient.tick tells the player
					class_304.press(82, true);
					class_304.press(82, false);
					host.tick();
					// The expected string is built from the same key through class_2561, so both
					// sides go through the same lookup and the check does not depend on any
					// language text.
					assertEquals(class_2561.method_43471("gui.rte.rail_edit_key.no_rail").getString(), class_310.method_1551().field_1724.lastMessage.getString());
				} finally {
					host.stop();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * The registered factory is called with a fresh class_5615 context, so assertInstanceOf
		 * checks the class of an actual built renderer, not just that a factory exists.
		 */
		private static Object renderer(class_2591<?> type) {
			return BlockEntityRendererRegistry.FACTORIES.get(type).method_32144(new class_5614.class_5615());
		}
	}
}
