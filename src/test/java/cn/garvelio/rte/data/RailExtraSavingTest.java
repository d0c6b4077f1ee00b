/*
 * Runs each scenario inside MixinHost on a host booted over a temporary world folder, then boots
 * again over that same folder so the asserts read what the stopped host wrote. Restart edits a
 * rail through the client packet and checks each extra after a reload. OldSave writes a
 * MessagePack node file by hand and boots twice, so the rail is checked both on first load and
 * again after the first host has stopped on that folder. Both wrap checked exceptions because
 * Runnable.run cannot throw them; assertion errors are not Exceptions and pass through unwrapped.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.network.util.DoubleFloatMapSerializer;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.legacy.data.DataFixer;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.org.msgpack.core.MessagePack;
import org.mtr.libraries.org.msgpack.core.MessagePacker;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A rail's extra data (RailSchemaMixin on RailMixin's state) is saved with the host's network when the server stops and
 * read back when it starts again on the same world; an old save's rails come back with the extras that
 * LegacyRailLoaderMixin restores, and keep them and their curves on the client and over a restart.
 */
class RailExtraSavingTest {
	@Test
	void extrasSurviveARestart() {
		MixinHost.run(Restart.class);
	}

	@Test
	void anOldSavesCurvedRailComesBackWithItsExtrasAndLengthOnTheClientAndAfterARestart() {
		MixinHost.run(OldSave.class);
	}

	static class Restart implements Runnable {
		@Override
		public void run() {
			try {
				final Path world = Files.createTempDirectory("world");
				ServerHost host = ServerHost.boot(world);
				host.join("alex", 2);
				// a player's edit of a rail with its extras
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(20, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				// The extras are set through RailExtraSupplier; rte:a is given twice so the reload
				// can show the duplicate dropped, and a collision width of 40 is expected back as
				// 32.
				final RailExtraSupplier extra = (RailExtraSupplier) rail;
				extra.setModelKeys(List.of("rte:a", "rte:b", "rte:a"));
				extra.setCollisionWidth(40);
				extra.setRollAngleMap(Map.of(5D, 0.1F));
				extra.setNodeYOffset2(2);
				extra.setCustomConfigs(Map.of("catenary", "on"));
				extra.setRailScriptId("gate");
				// a generated curve kept by a rail turned back to its own path
				extra.changePathMode(1);
				extra.changePathMode(0);
				// Old and new rail are the same object, sent from the client side; the three ticks
				// let the server take the packet in before stop writes the world.
				RteClientNetwork.sendToServer(new PacketUpdateRail(rail, rail));
				for (int i = 0; i < 3; i++) {
					host.tick();
				}
				host.stop();

				// A fresh host on the same folder; the rail is looked up by its hex id, so that id
				// must survive the save.
				host = ServerHost.boot(world);
				// The inner finally stops this second host even when an assert fails.
				try {
					final RailExtraSupplier loaded = (RailExtraSupplier) simulator(host).railIdMap.get(rail.getHexId());
					// The repeated rte:a is gone and the first-seen order is kept.
					assertEquals(List.of("rte:a", "rte:b"), loaded.getModelKeys());
					assertEquals(32F, loaded.getCollisionWidth());
					assertEquals(Map.of(5D, 0.1F), loaded.getRollAngleMap());
					// Set as the int 2, read back as the double 2.0.
					assertEquals(2D, loaded.getNodeYOffset2());
					assertEquals(Map.of("catenary", "on"), loaded.getCustomConfigs());
					assertEquals("gate", loaded.getRailScriptId());
					assertEquals(0, loaded.getPathMode());
					assertEquals(0, ((RailExtraSupplier) loaded.getTransposition()).getPathMode());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static class OldSave implements Runnable {
		@Override
		public void run() {
			try {
				// an old save of the overworld: one node file with its quarter-circle connection to the other end and that connection's extras
				final Path world = Files.createTempDirectory("world");
				// The legacy node file sits in this nested path under the world folder; its
				// directories are created first because newOutputStream does not create parents.
				final Path file = world.resolve("mtr/minecraft/overworld/rails/overworld/node_0");
				Files.createDirectories(file.getParent());
				// Closing the packer flushes it into the stream before any host boots.
				try (OutputStream stream = Files.newOutputStream(file); MessagePacker packer = MessagePack.newDefaultPacker(stream)) {
					// Header counts must match the pairs packed: 2 top-level keys, 1 connection, 6
					// keys in it; a wrong count shifts every later read.
					packer.packMapHeader(2).packString("node_pos").packLong(DataFixer.asLong(new Position(0, 64, 0)));
					packer.packString("rail_connections").packArrayHeader(1).packMapHeader(6);
					packer.packString("node_pos").packLong(DataFixer.asLong(new Position(10, 64, 10)));
					// Facing 0 at the start and 270 at the end, from 0,64,0 to 10,64,10, gives a
					// quarter circle of radius 10, whose length 2·π·10/4 = 5π, about 15.71, is
					// asserted below.
					packer.packString("facing_start").packFloat(0).packString("facing_end").packFloat(270);
					packer.packString("model_key").packString("legacy:model");
					// The roll map is stored as a string built by DoubleFloatMapSerializer, and is
					// expected back as Map.of(3D, 0.2F).
					packer.packString("roll_angle_map").packString(DoubleFloatMapSerializer.serializeToString(Map.of(3D, 0.2F)));
					packer.packString("opening_direction").packInt(2);
				}
				// Two boots of the same folder: the second checks the rail again after the first
				// host has stopped.
				for (int run = 0; run < 2; run++) {
					final ServerHost host = ServerHost.boot(world);
					try {
						// Joining a player and ticking once brings the rail into the client data
						// read below.
						host.join("alex", 2);
						host.tick();
						final Simulator simulator = simulator(host);
						// Exactly one rail, so the single connection is not counted twice.
						assertEquals(1, simulator.rails.size());
						final RailExtraSupplier migrated = (RailExtraSupplier) simulator.rails.iterator().next();
						assertEquals("legacy:model", migrated.getModelKey());
						assertEquals(Map.of(3D, 0.2F), migrated.getRollAngleMap());
						assertEquals(2, migrated.getOpeningDirectionRaw());
						assertEquals(5 * Math.PI, ((Rail) migrated).railMath.getLength(), 0.1);
						// The client's rail between the two nodes must have the same 5π length as
						// the server's.
						assertEquals(5 * Math.PI, MinecraftClientData.getInstance().positionsToRail.get(new Position(0, 64, 0)).get(new Position(10, 64, 10)).railMath.getLength(), 0.1);
					} finally {
						host.stop();
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The simulator of the host's server, as MtrBridge resolves it.
	 */
	private static Simulator simulator(ServerHost host) throws Exception {
		return MtrBridge.simulator(host.server.method_30002());
	}
}
