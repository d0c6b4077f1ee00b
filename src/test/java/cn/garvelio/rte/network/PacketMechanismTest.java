/*
 * Exercises mechanism packets in both directions on a booted server with one joined player. Server
 * to client, a state packet and a 5000-character train message are sent. After a tick the client
 * mirror lists the mechanism with its script, and the message is cut to MAX_MESSAGE_CHARS. Client
 * to server, a rail script is written and reloaded, and a rail tagged with a mechanism group and
 * that script is added. The player then sends one message from far away and one from beside the
 * rail. The finally block deletes the script files, clears the client mirror and stops the host.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mechanism.Mechanism;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.RailScriptStore;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Mechanism packets to the client: a mechanism's state reaches the client's mirror, and a train message arrives cut to the limit.
 * A client's message to a mechanism reaches its server script's onMessage only from a sender near its deck rail.
 */
class PacketMechanismTest {
	/**
	 * The script records a far message in state and locks only on a near message from train 7 when
	 * no far one was seen, so a lock shows the far message was dropped and the near one delivered.
	 */
	private static final String SCRIPT = "function onMessage(ctx, state, mech, e) { if (e.message == 'far') state.far = true;"
			+ " if (e.message == 'near' && e.from == 'train' && e.train == 7 && !state.far) mech.lock(); }";

	@Test
	void stateAndMessagesCrossBothWays() {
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
			// Taken before the try so the finally block can reach its store to delete the script
			// files.
			final RailScriptRuntime runtime = RailScriptRuntime.get(host.server);
			try {
				final class_3222 alex = host.join("alex", 0);
				// the client's first frame in the level (where ClientMechanisms drops what it held for another level)
				host.tick();
				// The mechanism is named bridge with script id swing, which the client's debug row
				// for bridge must start with.
				final Mechanism mechanism = new Mechanism("bridge");
				mechanism.scriptId = "swing";
				// The player's level id as a string, so the state packet names the level the
				// client is in.
				final String dimension = alex.method_51469().method_27983().method_29177().toString();

				RteNetwork.sendToPlayer(alex, PacketMechanismState.of(dimension, mechanism, "", System.currentTimeMillis()));
				// 5000 characters is more than the limit, so the received message's length must
				// equal MAX_MESSAGE_CHARS exactly.
				RteNetwork.sendToPlayer(alex, PacketMechanismMessage.toTrain("bridge", 7, "x".repeat(5000)));
				host.tick();

				assertTrue(ClientMechanisms.debugRows().get("bridge").startsWith("swing "));
				// Returns train 7's received messages as string maps, read here by the keys group
				// and message.
				final List<Map<String, String>> messages = ClientMechanisms.pollTrainMessages(7);
				assertEquals(1, messages.size());
				assertEquals("bridge", messages.get(0).get("group"));
				assertEquals(PacketMechanismMessage.MAX_MESSAGE_CHARS, messages.get(0).get("message").length());

				// C2S: a mechanism rail (0..20, 64, 0) running a script; the client's player is alex
				runtime.store.write("msg_probe", RailScriptStore.Part.META, "{\"engine\": \"auto\"}");
				runtime.store.write("msg_probe", RailScriptStore.Part.SERVER, SCRIPT);
				// Reload makes the runtime pick up the META and SERVER parts just written for
				// msg_probe.
				runtime.reload("msg_probe");
				final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				((RailExtraSupplier) rail).setMechanismGroup("probe");
				((RailExtraSupplier) rail).setRailScriptId("msg_probe");
				simulator.rails.add(rail);
				simulator.sync();
				// Ticks at least 5 times and until GATE_INDEX holds an entry, capped at 200, so
				// the rail's mechanism is indexed before any message is sent.
				for (int i = 0; i < 200 && (RailScriptRuntime.GATE_INDEX.isEmpty() || i < 5); i++) {
					host.tick();
				}
				// from 1000 blocks away the message is dropped, from beside the rail it reaches onMessage
				alex.method_5814(1000, 64, 0);
				// The far message gets its own tick while the player is 1000 blocks away, before
				// the player is moved beside the rail.
				RteClientNetwork.sendToServer(PacketMechanismMessage.toMechanism("probe", 7, "far"));
				host.tick();
				alex.method_5814(10, 64, 2);
				RteClientNetwork.sendToServer(PacketMechanismMessage.toMechanism("probe", 7, "near"));
				// The mechanism is looked up by the rail's hex id, while the messages were
				// addressed by the group name probe.
				final Mechanism probe = RailScriptRuntime.GATE_INDEX.get(rail.getHexId());
				// Polls up to 200 ticks until the script has locked the mechanism, so a slow
				// script call does not fail the test early.
				for (int i = 0; i < 200 && !probe.locked; i++) {
					host.tick();
				}
				assertTrue(probe.locked);
				// The error list doubles as the failure message, so a script error shows in the
				// report.
				assertTrue(runtime.errors("msg_probe").isEmpty(), runtime.errors("msg_probe").toString());
			} catch (Exception e) {
				// Any exception in the scenario is rethrown unchecked, as Runnable.run cannot
				// throw checked ones.
				throw new IllegalStateException(e);
			} finally {
				// Deletes each part's file (id plus part suffix under the store root); a failed
				// delete is ignored so the host still stops.
				for (final RailScriptStore.Part part : RailScriptStore.Part.values()) {
					try {
						Files.deleteIfExists(runtime.store.root().resolve("msg_probe" + part.suffix));
					} catch (Exception ignored) {
					}
				}
				// ClientMechanisms holds static client state and is cleared so later tests start
				// empty.
				ClientMechanisms.clear();
				host.stop();
			}
		}
	}
}
