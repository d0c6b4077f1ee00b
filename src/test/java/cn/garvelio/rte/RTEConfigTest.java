/*
 * Checks RTEConfig.load against a temporary world folder in three rounds. The first load writes a
 * defaults file. A second load, after the file is edited, reads the values back with an
 * out-of-range number clamped and writes the file again to restore a removed key. A third load
 * leaves a file holding a wrongly typed value untouched. The config fields are static, so the
 * finally block puts back the two the test changes.
 */
package cn.garvelio.rte;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RTEConfigTest {

	@Test
	void writesDefaultsInTheWorldFolderAndReadsChangesBackClamped(@TempDir Path world) throws Exception {
		final MinecraftServer server = new MinecraftServer(world);
		final Path file = world.resolve("rte_config.json");
		try {
			RTEConfig.load(server);
			final JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
			assertEquals(2, written.get("webDispatchOpLevel").getAsInt());
			assertEquals(4, written.get("terrainChunksPerTick").getAsInt());

			written.addProperty("manualNotchMultiplier", 25);
			written.addProperty("webMapPublic", true);
			written.remove("crossingInterlock");
			Files.writeString(file, written.toString());
			RTEConfig.load(server);
			// 25 was written and 10 is read back, so load caps this key at 10.
			assertEquals(10, RTEConfig.manualNotchMultiplier);
			assertTrue(RTEConfig.webMapPublic);
			// A file missing one of the newer keys is written again with it.
			assertTrue(JsonParser.parseString(Files.readString(file)).getAsJsonObject().has("crossingInterlock"));

			// A value of the wrong type leaves the file as the admin wrote it.
			final String bad = "{\"webMapPublic\":true,\"manualNotchMultiplier\":\"many\"}";
			Files.writeString(file, bad);
			RTEConfig.load(server);
			assertEquals(bad, Files.readString(file));
		} finally {
			RTEConfig.manualNotchMultiplier = 1;
			RTEConfig.webMapPublic = false;
		}
	}
}
