/*
 * Sends an edited eye candy block entity from the client and checks that the server's own instance
 * at the same position takes the edits. An eye candy block is placed at (4, 64, 4), and a separate
 * copy is sent carrying a prefab id, full light, a scale and one custom config. After two ticks
 * every field and the config entry are read back from the server's instance, and the block's LEVEL
 * value must read 15.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Block entity update from the client: an eye candy takes the client's data, and full light raises the block's light level. */
class PacketUpdateBlockEntityTest {
	@Test
	void anEyeCandyTakesTheClientsDataAndLightLevel() {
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
				final class_3218 level = host.join("alex", 2).method_51469();
				final class_2338 pos = new class_2338(4, 64, 4);
				level.method_8501(pos, RTEBlocks.eyeCandy().method_9564());
				final BlockEyeCandy.BlockEntityEyeCandy onServer = assertInstanceOf(BlockEyeCandy.BlockEntityEyeCandy.class, level.method_8321(pos));

				// edited is built outside the level from the same position and state, so the
				// values later asserted on onServer can only have arrived through the packet.
				final BlockEyeCandy.BlockEntityEyeCandy edited = new BlockEyeCandy.BlockEntityEyeCandy(new BlockPos(pos), new BlockState(level.method_8320(pos)));
				edited.prefabId = "lamp";
				edited.fullLight = true;
				edited.scaleY = 2;
				edited.getCustomConfigs().put("colour", "red");
				PacketUpdateBlockEntity.sendUpdateC2S(edited);
				host.tick();
				host.tick();

				assertEquals("lamp", onServer.prefabId);
				assertTrue(onServer.fullLight);
				assertEquals(2, onServer.scaleY);
				assertEquals("red", onServer.getCustomConfigs().get("colour"));
				assertEquals(15, level.method_8320(pos).method_11654(BlockEyeCandy.LEVEL.data));
			} finally {
				host.stop();
			}
		}
	}
}
