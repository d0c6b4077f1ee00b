package cn.garvelio.rte.network;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.network.RteNetwork;
import dev.architectury.networking.NetworkManager;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The join handshake, sent from the PLAYER_JOIN handler that RTEPackets.init registers (through RTE.init). */
class PacketVersionCheckTest {
	@Test
	void theServersProtocolIsAdoptedAndAnotherOneDisconnects() {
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
				// the server's settings; client and server share RTEConfig in this JVM
				RTEConfig.manualNotchMultiplier = 25;
				RTEConfig.allowVehicleMarkerSync = false;
				final class_3222 alex = host.join("alex", 0);
				host.tick();
				assertEquals(10, RTEConfig.manualNotchMultiplier);
				assertFalse(RTEConfig.allowVehicleMarkerSync);

				// a server without the sync flags field allows every kind of sync
				final class_9129 old = new class_9129();
				old.writeInt(0);
				old.writeInt(3);
				old.writeInt(4);
				NetworkManager.sendToPlayer(alex, class_2960.method_60655("rte", "packetversioncheck"), old);
				host.tick();
				assertEquals(4, RTEConfig.manualNotchMultiplier);
				assertTrue(RTEConfig.allowVehicleMarkerSync);
				assertNotNull(class_310.method_1551().method_1562());

				RteNetwork.sendToPlayer(alex, new PacketVersionCheck("0.9", 2, 7, 0));
				host.tick();
				assertNull(class_310.method_1551().method_1562());
				assertEquals(4, RTEConfig.manualNotchMultiplier);
			} finally {
				host.stop();
			}
		}
	}
}
