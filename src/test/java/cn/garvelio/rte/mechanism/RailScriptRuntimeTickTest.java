package cn.garvelio.rte.mechanism;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.HeldLine;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mechanism.client.ClientMechanisms;
import cn.garvelio.rte.network.PacketAssignRailScript;
import cn.garvelio.rte.network.PacketMechanismState;
import cn.garvelio.rte.network.PacketSaveRailScript;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import org.mtr.block.BlockNode;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The mechanism runtime on the world tick that RTE.init registers: a saved script assigned to a rail runs its tick
 * handler, which lifts the deck (the rail's positions move and its signal is held) and powers a node beside the rail's
 * end; that power comes back to the script as a redstone event, and the value it syncs reaches the client's mirror.
 * A script that holds its rail red keeps a train standing at that rail's start.
 */
class RailScriptRuntimeTickTest {
	private static final String ID = "tick_probe";
	private static final String SIGNAL_ID = "signal_probe";
	private static final String SCRIPT = "function tick(ctx, state, mech) {\n"
			+ "  if (!state.lifted) { state.lifted = true; mech.setTransform(0, 0, 0, 0, 3, 0); mech.setRedstoneOutput(21, 64, 0, 6); }\n"
			+ "}\n"
			+ "function onRedstone(ctx, state, mech, e) { ctx.sync('power ' + e.newPower); }";

	@Test
	void tickRunsTheScriptAndItsOutputsReachWorldAndClient() {
		MixinHost.run(Inside.class);
	}

	@Test
	void aScriptsRedSignalKeepsATrainStandingBeforeItsRail() {
		MixinHost.run(RedSignal.class);
	}

	static class RedSignal implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			final RailScriptRuntime runtime = RailScriptRuntime.get(host.server);
			try {
				final class_3218 level = host.server.method_30002();
				final Simulator simulator = MtrBridge.simulator(level);
				host.join("alex", 2);
				// a line of three rails; a script on the middle one holds it red
				final HeldLine line = new HeldLine(simulator, 0);
				final String railId = line.heldRailId();
				PacketSaveRailScript.send(SIGNAL_ID, RailScriptStore.Part.SERVER, "function tick(ctx, state, mech) { mech.holdRed(); }");
				RteClientNetwork.sendToServer(new PacketAssignRailScript(List.of(railId), "signal", SIGNAL_ID));
				for (int i = 0; i < 2000 && !runtime.levelState(level).isHoldingSignal(railId); i++) {
					host.tick();
					Thread.sleep(5);
				}
				assertTrue(runtime.levelState(level).isHoldingSignal(railId), runtime.errors(SIGNAL_ID).toString());
				// the train runs on the rails as they stand now (the assignment replaced the held one)
				line.assertATrainStandsBeforeTheHeldRail(host);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				for (final RailScriptStore.Part part : RailScriptStore.Part.values()) {
					try {
						Files.deleteIfExists(runtime.store.root().resolve(SIGNAL_ID + part.suffix));
					} catch (Exception ignored) {
					}
				}
				host.stop();
			}
		}
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			final RailScriptRuntime runtime = RailScriptRuntime.get(host.server);
			try {
				final class_3218 level = host.server.method_30002();
				final Simulator simulator = MtrBridge.simulator(level);
				host.join("alex", 2);
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				simulator.rails.add(rail);
				simulator.sync();
				level.method_8652(new class_2338(21, 64, 0), new BlockNode(class_4970.class_2251.method_9637()).method_9564(), 3);
				PacketSaveRailScript.send(ID, RailScriptStore.Part.SERVER, SCRIPT);
				RteClientNetwork.sendToServer(new PacketAssignRailScript(List.of(rail.getHexId()), "lift", ID));
				for (int i = 0; i < 2000 && !"power 6".equals(clientSynced("lift")); i++) {
					host.tick();
					Thread.sleep(5);
				}
				assertEquals("power 6", clientSynced("lift"), runtime.errors(ID).toString());
				assertTrue(ClientMechanisms.debugRows().get("lift").startsWith(ID + " misaligned "));

				// the deck carries the transform: its positions are 3 blocks up
				final RailExtraSupplier deck = (RailExtraSupplier) simulator.railIdMap.get(rail.getHexId());
				assertEquals(67, deck.getPosition(0).field_1351, 1e-6);
				// a misaligned mechanism holds its rails red: seen in the next simulation step, after the runtime's holds
				final boolean[] blocked = new boolean[1];
				simulator.run(() -> simulator.run(() -> blocked[0] = simulator.railIdMap.get(rail.getHexId()).isBlocked()));
				host.tick();
				assertTrue(blocked[0]);
				// the redstone output powers the rail's end through the node
				assertEquals(6, level.method_49804(new class_2338(20, 64, 0)));
				assertTrue(runtime.errors(ID).isEmpty(), runtime.errors(ID).toString());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				for (final RailScriptStore.Part part : RailScriptStore.Part.values()) {
					try {
						Files.deleteIfExists(runtime.store.root().resolve(ID + part.suffix));
					} catch (Exception ignored) {
					}
				}
				ClientMechanisms.clear();
				host.stop();
			}
		}

		/** The synced value in the client's mirror of the group, as the last state packet brought it. */
		private static String clientSynced(String group) throws ReflectiveOperationException {
			final Field entries = ClientMechanisms.class.getDeclaredField("ENTRIES");
			entries.setAccessible(true);
			final Object entry = ((Map<?, ?>) entries.get(null)).get(group);
			final Field state = ClientMechanisms.Entry.class.getDeclaredField("state");
			state.setAccessible(true);
			return entry == null || state.get(entry) == null ? null : ((PacketMechanismState) state.get(entry)).synced;
		}
	}
}
