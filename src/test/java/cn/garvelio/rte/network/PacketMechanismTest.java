package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.mechanism.Mechanism;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Mechanism packets to the client: a mechanism's state reaches the client's mirror, and a train message arrives cut to the limit. */
class PacketMechanismTest {
	@Test
	void stateAndTrainMessagesReachTheClient() {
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
				final Mechanism mechanism = new Mechanism("bridge");
				mechanism.scriptId = "swing";
				final String dimension = alex.method_51469().method_27983().method_29177().toString();

				RteNetwork.sendToPlayer(alex, PacketMechanismState.of(dimension, mechanism, "", System.currentTimeMillis()));
				RteNetwork.sendToPlayer(alex, PacketMechanismMessage.toTrain("bridge", 7, "x".repeat(5000)));
				host.tick();

				assertTrue(ClientMechanisms.debugRows().get("bridge").startsWith("swing "));
				final List<Map<String, String>> messages = ClientMechanisms.pollTrainMessages(7);
				assertEquals(1, messages.size());
				assertEquals("bridge", messages.get(0).get("group"));
				assertEquals(PacketMechanismMessage.MAX_MESSAGE_CHARS, messages.get(0).get("message").length());
			} finally {
				ClientMechanisms.clear();
				host.stop();
			}
		}
	}
}
