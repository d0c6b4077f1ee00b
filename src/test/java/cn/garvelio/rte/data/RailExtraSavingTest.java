package cn.garvelio.rte.data;

import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.network.util.DoubleFloatMapSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.tool.Angle;
import org.mtr.core.tool.Utilities;
import org.mtr.legacy.data.DataFixer;
import org.mtr.legacy.data.LegacyRailLoader;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.mtr.libraries.org.msgpack.core.MessagePack;
import org.mtr.libraries.org.msgpack.core.MessagePacker;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A rail's extra data is saved with the rail and read back (RailSchemaMixin on RailMixin's state), and the extras of an
 * old save are put back on the rails the host's legacy loader reads (LegacyRailLoaderMixin).
 */
class RailExtraSavingTest {
	@Test
	void extrasSurviveSavingAndLegacyLoading() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			final Rail rail = RailFactory.newRail(new Position(0, 0, 0), Angle.E, new Position(20, 0, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
			final RailExtraSupplier extra = (RailExtraSupplier) rail;
			extra.setModelKeys(List.of("rte:a", "rte:b", "rte:a"));
			extra.setCollisionWidth(40);
			extra.setRollAngleMap(Map.of(5D, 0.1F));
			extra.setNodeYOffset2(2);
			extra.setCustomConfigs(Map.of("catenary", "on"));
			extra.setRailScriptId("gate");

			final JsonObject saved = Utilities.getJsonObjectFromData(rail);
			final RailExtraSupplier loaded = (RailExtraSupplier) new Rail(new JsonReader(saved));
			assertEquals(List.of("rte:a", "rte:b"), loaded.getModelKeys());
			assertEquals(32F, loaded.getCollisionWidth());
			assertEquals(Map.of(5D, 0.1F), loaded.getRollAngleMap());
			assertEquals(2D, loaded.getNodeYOffset2());
			assertEquals(Map.of("catenary", "on"), loaded.getCustomConfigs());
			assertEquals("gate", loaded.getRailScriptId());
			assertEquals("", loaded.getMechanismGroup());
			// An older save with only the unprefixed names still gives its model key.
			saved.remove("rte_model_key");
			saved.remove("rte_model_keys");
			saved.addProperty("model_key", "old:model");
			assertEquals("old:model", ((RailExtraSupplier) new Rail(new JsonReader(saved))).getModelKey());

			try {
				// An old save: one node file with its connection to the other end and that connection's extras.
				final Path save = Files.createTempDirectory("legacy");
				final Path file = save.resolve("rails/overworld/node_0");
				Files.createDirectories(file.getParent());
				try (OutputStream stream = Files.newOutputStream(file); MessagePacker packer = MessagePack.newDefaultPacker(stream)) {
					packer.packMapHeader(2).packString("node_pos").packLong(DataFixer.asLong(new Position(0, 0, 0)));
					packer.packString("rail_connections").packArrayHeader(1).packMapHeader(6);
					packer.packString("node_pos").packLong(DataFixer.asLong(new Position(20, 0, 0)));
					packer.packString("facing_start").packFloat(0).packString("facing_end").packFloat(180);
					packer.packString("model_key").packString("legacy:model");
					packer.packString("roll_angle_map").packString(DoubleFloatMapSerializer.serializeToString(Map.of(3D, 0.2F)));
					packer.packString("opening_direction").packInt(2);
				}
				final ObjectArraySet<Rail> rails = new ObjectArraySet<>();
				LegacyRailLoader.load(save, rails, false);
				assertEquals(1, rails.size());
				final RailExtraSupplier migrated = (RailExtraSupplier) rails.iterator().next();
				assertEquals("legacy:model", migrated.getModelKey());
				assertEquals(Map.of(3D, 0.2F), migrated.getRollAngleMap());
				assertEquals(2, migrated.getOpeningDirectionRaw());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
