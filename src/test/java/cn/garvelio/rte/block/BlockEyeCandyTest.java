/*
 * Places the eye candy block by using its item against a stone block. The item's BlockEntityTag
 * holds prefabId "lamp" and fullLight true. The test then checks that the placed block is a
 * BlockEyeCandy with LEVEL 15 and light value 15, and that its block entity carries the prefab id
 * from the tag.
 */
package cn.garvelio.rte.block;

import cn.garvelio.rte.compat.ItemData;

import java.nio.file.Files;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/** The eye candy item places its block with the prefab it holds, and full light makes the block give light 15. */
class BlockEyeCandyTest {

	@Test
	void eyeCandyIsPlacedWithItsPrefabAndLightLevel() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_3222 player = host.join("alice", 4);
				final class_3218 level = player.method_51469();
				final class_2338 ground = new class_2338(3, 63, 3);
				// The stone block at y 63 gives the item a block to be used against; the eye candy
				// is then looked for at a position derived from it.
				level.method_8501(ground, class_2246.field_10340.method_9564());

				final class_1799 stack = new class_1799(RTEBlocks.eyeCandy());
				// Data written into this tag is what the placed block entity is expected to pick
				// up.
				final class_2487 tag = ItemData.getOrCreateTagElement(stack, "BlockEntityTag");
				tag.method_10582("prefabId", "lamp");
				tag.method_10556("fullLight", true);
				player.method_6122(class_1268.field_5808, stack);
				// Calls the item's use method directly, with the hit point at (3.5, 64, 3.5),
				// which is the top of the ground block.
				stack.method_7909().method_7884(new class_1838(player, class_1268.field_5808, new class_3965(new class_243(3.5, 64, 3.5), class_2350.field_11036, ground, false)));

				final class_2680 placed = level.method_8320(ground.method_10084());
				assertInstanceOf(BlockEyeCandy.class, placed.method_26204());
				// fullLight true must show up as 15 both in the block's LEVEL property and in the
				// light value the state reports.
				assertEquals(15, placed.method_11654(BlockEyeCandy.LEVEL.data));
				assertEquals(15, placed.method_26213());
				final BlockEyeCandy.BlockEntityEyeCandy eyeCandy = assertInstanceOf(BlockEyeCandy.BlockEntityEyeCandy.class, level.method_8321(ground.method_10084()));
				assertEquals("lamp", eyeCandy.prefabId);
				host.stop();
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
