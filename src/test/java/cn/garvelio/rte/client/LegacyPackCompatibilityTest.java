/*
 * Writes two old resource packs declaring pack_format 6 into a temporary run directory: a folder
 * pack "custom" holding an mtr_custom_resources.json, and a zip "legacy.zip" holding a texture
 * under "Textures/Train A.png". It then points the client at that directory. With
 * acceptLegacyPackFormats off, the zip and the folder report different values from method_14460.
 * With the flag on and the packs reloaded, the zip reports the folder's value and
 * "rte_path_recovery" is among method_29210. The texture is read through a lowercase id, but only
 * once the zip is selected, and the finally block puts back the run directory, the flag and an
 * empty selection.
 */
package cn.garvelio.rte.client;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.compat.McCompat;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3281;
import net.minecraft.class_3283;
import org.junit.jupiter.api.Test;
import standin.host.mixin.MixinHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Old packs in the client's resource pack folder, through the pack mixins on the client's scan and reload. */
class LegacyPackCompatibilityTest {
	@Test
	void oldPacksAreCompatibleAndTheirRawPathsAreServedWhenSelected() {
		MixinHost.run(Inside.class);
	}

	public static class Inside implements Runnable {
		@Override
		public void run() {
			// Reuses the client that method_1551 returns, or builds one when there is none.
			final class_310 client = class_310.method_1551() == null ? new class_310() : class_310.method_1551();
			final File runDir = client.field_1697;
			final boolean accept = ClientConfig.acceptLegacyPackFormats;
			final class_3283 packs = client.method_1520();
			// Lowercase with an underscore, unlike the zip entry name it is expected to reach.
			final class_2960 aliased = McCompat.id("mtr", "textures/train_a.png");
			try {
				final Path dir = Files.createTempDirectory("client");
				final Path folder = Files.createDirectories(dir.resolve("resourcepacks/custom/assets/mtr"));
				Files.writeString(folder.resolve("mtr_custom_resources.json"), "{}");
				Files.writeString(dir.resolve("resourcepacks/custom/pack.mcmeta"), "{\"pack\":{\"pack_format\":6}}");
				try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("resourcepacks/legacy.zip")))) {
					for (final String[] entry : new String[][]{{"pack.mcmeta", "{\"pack\":{\"pack_format\":6}}"}, {"assets/mtr/Textures/Train A.png", "png"}}) {
						zip.putNextEntry(new ZipEntry(entry[0]));
						zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
					}
				}
				// From here on the scan looks in this directory's resourcepacks folder.
				client.field_1697 = dir.toFile();
				ClientConfig.acceptLegacyPackFormats = false;
				packs.method_14445();
				assertEquals(class_3281.field_14223, packs.method_14449("file/legacy.zip").method_14460());
				assertEquals(class_3281.field_14224, packs.method_14449("file/custom").method_14460());
				// Turned on before the reload, with the zip still unselected.
				ClientConfig.acceptLegacyPackFormats = true;
				packs.method_14447(List.of("file/custom"));
				client.method_1521().join();
				assertEquals(class_3281.field_14224, packs.method_14449("file/legacy.zip").method_14460());
				assertTrue(packs.method_29210().contains("rte_path_recovery"));
				// the raw path of a pack not selected is not served
				assertTrue(client.method_1478().method_14486(aliased).isEmpty());
				packs.method_14447(List.of("file/custom", "file/legacy.zip"));
				client.method_1521().join();
				assertEquals("png", new String(client.method_1478().method_14486(aliased).orElseThrow().method_14482().readAllBytes(), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				client.field_1697 = runDir;
				ClientConfig.acceptLegacyPackFormats = accept;
				// Reloading with nothing selected leaves none of the temporary packs active for
				// later tests.
				packs.method_14447(List.of());
				client.method_1521().join();
			}
		}
	}
}
