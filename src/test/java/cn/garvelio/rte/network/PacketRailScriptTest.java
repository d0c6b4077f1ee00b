/*
 * Exercises the rail script packets on a booted server with one player. A source longer than
 * PacketStrings.CHUNK_CHARS is saved with PacketSaveRailScript and must read back from the store
 * unchanged. A request with an empty id must bring the saved id into the client editor's id list.
 * An assignment packet for one rail must then set its mechanism group and script id. The finally
 * block deletes each part file of the test id and stops the host.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gui.imgui.RailScriptEditorPanel;
import cn.garvelio.rte.mechanism.RailScriptRuntime;
import cn.garvelio.rte.mechanism.RailScriptStore;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Rail scripts from the editor: a long source saved in chunks, the id list fetched back to the client, the script assigned to a rail. */
class PacketRailScriptTest {
	@Test
	void aChunkedSaveIsStoredListedAndAssigned() {
		MixinHost.run(Inside.class);
	}

	public static class Inside implements Runnable {
		/**
		 * A test-only id whose part files are removed in the finally block.
		 */
		private static final String ID = "pk_chunked_test";

		@Override
		public void run() {
			final ServerHost host;
			final Simulator simulator;
			try {
				host = ServerHost.boot(Files.createTempDirectory("world"));
				simulator = MtrBridge.simulator(host.server.method_30002());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Fetched before the try so the cleanup can reach the store root.
			final RailScriptStore store = RailScriptRuntime.get(host.server).store;
			try {
				host.join("alex", 2);
				// longer than one chunk of PacketStrings.CHUNK_CHARS
				final String source = "//" + "x".repeat(PacketStrings.CHUNK_CHARS + 100) + "\n";
				PacketSaveRailScript.send(ID, RailScriptStore.Part.SERVER, source);
				host.tick();
				// orElse(null) turns a missing file into a failed comparison instead of an
				// exception.
				assertEquals(source, store.read(ID, RailScriptStore.Part.SERVER).orElse(null));

				// The request carries an empty id; the reply is checked through the client
				// editor's id list.
				RteClientNetwork.sendToServer(new PacketRequestRailScript(""));
				host.tick();
				assertTrue(clientIds().contains(ID));

				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				simulator.rails.add(rail);
				simulator.sync();
				// The group is sent as " bridge " and expected back as "bridge", so the server
				// trims it.
				RteClientNetwork.sendToServer(new PacketAssignRailScript(List.of(rail.getHexId()), " bridge ", ID));
				// Three ticks before the rail is read back.
				for (int i = 0; i < 3; i++) {
					host.tick();
				}
				// The rail is read again from railIdMap by hex id, as the server holds it after
				// the assignment.
				final RailExtraSupplier assigned = (RailExtraSupplier) simulator.railIdMap.get(rail.getHexId());
				assertEquals("bridge", assigned.getMechanismGroup());
				assertEquals(ID, assigned.getRailScriptId());
			} finally {
				for (final RailScriptStore.Part part : RailScriptStore.Part.values()) {
					try {
						Files.deleteIfExists(store.root().resolve(ID + part.suffix));
					} catch (Exception ignored) {
					}
				}
				host.stop();
			}
		}

		@SuppressWarnings("unchecked")
		private static List<String> clientIds() {
			try {
				final Field ids = RailScriptEditorPanel.class.getDeclaredField("ids");
				ids.setAccessible(true);
				return (List<String>) ids.get(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
