/*
 * Checks that a client request for the first page of all rails makes the server send its rail
 * lines into the client-side map archive. The test boots a server host in a temporary world and
 * joins one player. It adds two rails to the server's simulator, syncs, binds the archive to a
 * test name and notes its size. After the request and one tick it expects exactly two more
 * entries. The finally block stops the host, clears the archive's bound file by reflection and
 * deletes the archive file.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.render.MapRailArchive;
import net.minecraft.class_310;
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
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** All rails query: the client asks for page 0, the server's page of rail lines lands in the client's map archive. */
class PacketAllRailsTest {
	@Test
	void theServersRailsReachTheClientsMapArchive() {
		// The scenario is handed to MixinHost.run as a class, so it lives in the public nested
		// Runnable below.
		MixinHost.run(Inside.class);
	}

	public static class Inside implements Runnable {
		@Override
		public void run() {
			final ServerHost host;
			final Simulator simulator;
			try {
				// Each run boots in a fresh temporary directory, so the world starts without rails
				// from earlier runs.
				host = ServerHost.boot(Files.createTempDirectory("world"));
				simulator = MtrBridge.simulator(host.server.method_30002());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The path is computed before the try, under the same name that bind uses below, so
			// the finally block can delete this test's archive file.
			final Path file = class_310.method_1551().field_1697.toPath().resolve("config/rte/mapcache/pk_all_rails_test.rtemap");
			try {
				host.join("alex", 0);
				simulator.rails.add(rail(new Position(0, 64, 0), new Position(60, 64, 0)));
				simulator.rails.add(rail(new Position(0, 64, 20), new Position(20, 64, 20)));
				// Both rails are added before one sync, so the request is handled against a set of
				// two rails.
				simulator.sync();
				MapRailArchive.bind("pk_all_rails_test");
				// The baseline is taken after bind because the bound archive may already hold
				// lines from a file of the same name; the assertion counts only the growth.
				final int before = MapRailArchive.size();

				// The test expects both rails to arrive in page 0.
				RteClientNetwork.sendToServer(new PacketRequestAllRails(0));
				// One tick lets the server handle the request and its reply reach the archive
				// before the count is checked.
				host.tick();
				assertEquals(before + 2, MapRailArchive.size());
			} finally {
				host.stop();
				// The binding is static, so it is cleared here and no later test finds this
				// archive still bound.
				unbind();
				try {
					Files.deleteIfExists(file);
				} catch (Exception ignored) {
				}
			}
		}

		/**
		 * Sets MapRailArchive's private static currentFile to null by reflection; a missing field
		 * surfaces as an IllegalStateException and fails the test.
		 */
		private static void unbind() {
			try {
				final Field currentFile = MapRailArchive.class.getDeclaredField("currentFile");
				currentFile.setAccessible(true);
				currentFile.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		private static Rail rail(Position from, Position to) {
			// Every rail here takes the same fixed arguments (angles E then W, quadratic shape,
			// two 80 values, train mode); only the end points vary.
			return RailFactory.newRail(from, Angle.E, to, Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
		}
	}
}
