/*
 * Checks the PacketVersionCheck handshake and the script sources the client receives on joining.
 * After a join and one tick, the client holds the settings the asserts expect (multiplier 10,
 * marker sync off) and a source map rebuilt from the store's client parts. A payload of three
 * ints, written by hand on the rte:packetversioncheck channel, is then accepted. Finally, a
 * PacketVersionCheck built from "0.9", 2, 7, 0 makes method_1562 return null and leaves the
 * settings unchanged.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.RailScriptStore;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;
import dev.architectury.networking.NetworkManager;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The join handshake and the script sources, sent from the PLAYER_JOIN handlers that RTEPackets.init registers (through RTE.init). */
class PacketVersionCheckTest {
	@Test
	void theServersProtocolIsAdoptedAndAnotherOneDisconnectsAndScriptsArrive() {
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
			final RailScriptStore store = RailScriptRuntime.get(host.server).store;
			try {
				// the store's client parts replace every source the client held
				store.write("join_probe", RailScriptStore.Part.CLIENT, "// drawn\n");
				// gone_probe exists only on the client, so its absence after the join shows that
				// the map was replaced.
				ClientMechanisms.acceptSources(false, Map.of("gone_probe", "//"));
				// the server's settings; client and server share RTEConfig in this JVM
				RTEConfig.manualNotchMultiplier = 25;
				RTEConfig.allowVehicleMarkerSync = false;
				final class_3222 alex = host.join("alex", 0);
				host.tick();
				assertEquals(10, RTEConfig.manualNotchMultiplier);
				assertFalse(RTEConfig.allowVehicleMarkerSync);
				final Map<?, ?> sources = clientSources();
				assertEquals("// drawn\n", sources.get("join_probe"));
				assertFalse(sources.containsKey("gone_probe"));

				// a server without the sync flags field allows every kind of sync
				final class_9129 old = new class_9129();
				// Three ints and nothing after them; the multiplier asserted below equals the last
				// one, 4.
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
				// method_1562 was non-null before this packet and null after it, while the
				// multiplier keeps the 4 from the earlier payload.
				assertNull(class_310.method_1551().method_1562());
				assertEquals(4, RTEConfig.manualNotchMultiplier);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				try {
					// Deletes the file named by the probe key plus the CLIENT part's suffix; any
					// failure is swallowed so host.stop still runs.
					Files.deleteIfExists(store.root().resolve("join_probe" + RailScriptStore.Part.CLIENT.suffix));
				} catch (Exception ignored) {
				}
				host.stop();
			}
		}

		/**
		 * SOURCES is read by reflection after setAccessible, and get(null) requires it to be a
		 * static field.
		 */
		private static Map<?, ?> clientSources() throws ReflectiveOperationException {
			final Field sources = ClientMechanisms.class.getDeclaredField("SOURCES");
			sources.setAccessible(true);
			return (Map<?, ?>) sources.get(null);
		}
	}
}
