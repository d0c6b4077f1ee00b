package cn.garvelio.rte.render;

import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.data.EyeCandyRegistry;
import cn.garvelio.rte.item.BlockItemEyeCandy;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Eye candy items, as the creative tab makes them, drawn by the game's item renderer: in the hotbar and in the hand. */
class EyeCandyItemRenderTest {
	@Test
	void eyeCandyItemsDrawTheirPrefabModelInTheHotbarAndInTheHand() {
		MixinHost.run(Hotbar.class);
	}

	public static class Hotbar implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					host.tick();
					EyeCandyRegistry.ELEMENTS.put("test", new EyeCandyProperties("test", class_2561.method_43470("test"), "0, 0, 0, 16, 16, 16", "0, 0, 0, 16, 16, 16", RailRenderTest.triangle()));
					final List<class_1799> stacks = new ArrayList<>();
					BlockItemEyeCandy.Client.fillItemCategory(stacks);
					final class_1661 inventory = class_310.method_1551().field_1724.method_31548();
					inventory.method_5447(1, stacks.stream().filter(stack -> "test".equals(ItemData.getTagElement(stack, "BlockEntityTag").method_10558("prefabId"))).findFirst().orElseThrow());
					inventory.field_7545 = 0;
					// in the hotbar's second slot: the prefab's triangle, drawn once, in the GUI
					assertEquals(3, RailRenderTest.count(RailRenderTest.frame(host), "test_rail.png"));
					// selected: held in the right hand too
					inventory.field_7545 = 1;
					assertEquals(6, RailRenderTest.count(RailRenderTest.frame(host), "test_rail.png"));
				} finally {
					EyeCandyRegistry.ELEMENTS.remove("test");
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
