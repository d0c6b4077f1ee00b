/*
 * Each test runs a Runnable through MixinHost.run, and each Runnable hands withPack a settings
 * change and a check. withPack writes PACK as a folder pack under a fresh temporary run directory
 * and saves the five legacy ClientConfig settings. It then applies the change, selects file/emu,
 * reloads and runs the check, and its finally block restores the settings, the run directory and
 * an empty selection. Checks read what the reload built from the one custom_trains entry "emu",
 * looked up as "mtr_custom_train_emu_" plus a variation (cab_1, cab_2, trailer), and take parts,
 * doorways and floors from the cache for car 0 of a one-car train. Box corners are compared as
 * strings rounded to tenths.
 */
package cn.garvelio.rte.client;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.render.train.CurrentVehicleTracker;
import cn.garvelio.rte.util.LegacyDoorMetadata;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.mtr.client.CustomResourceLoader;
import org.mtr.core.data.TransportMode;
import org.mtr.generated.resource.ModelPropertiesPartSchema.RenderStage;
import org.mtr.resource.ModelPropertiesPart;
import org.mtr.resource.PartCondition;
import org.mtr.resource.VehicleModel;
import org.mtr.resource.VehicleResource;
import org.mtr.resource.VehicleResourceCache;
import standin.host.Entrypoints;
import standin.host.mixin.MixinHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An old-format pack of one two-car train (a body with doors and a plug seal, a cab at each end: on the first car as it
 * is, on the last one reversed, by the model string's car filters) in the client's resource pack folder, loaded at the
 * client's reload.
 */
class LegacyVehiclePackTest {
	/**
	 * Each row is a path inside the pack and its text. The door object spans x 1.4 to 1.5, y 1 to
	 * 3 and z -0.8 to 0.8, so at door positions z -5 and 5 its boxes run z -5.8 to -4.2 and 4.2 to
	 * 5.8, as the doorway check expects on both sides. The body's material names
	 * textures/default.png as its map, and the glass material names none.
	 */
	private static final String[][] PACK = {
			{"pack.mcmeta", "{\"pack\":{\"pack_format\":6}}"},
			{"assets/rte_test/mtr_custom_resources.json", "{\"custom_trains\":{\"emu\":{\"name\":\"Test EMU\",\"model\":\"rte_test:models/emu.obj|;;|rte_test:models/cab.obj|1;%1;|rte_test:models/cab.obj|-1;%1;reversed\",\"model_properties\":\"rte_test:models/emu.json\",\"texture_id\":\"rte_test:textures/emu.png\"}}}"},
			{"assets/rte_test/models/emu.json", "{\"length\":20,\"width\":3,\"door_max\":14,\"parts\":["
					+ "{\"name\":\"emu.obj/body\",\"stage\":\"EXTERIOR\",\"positions\":[[0,0]]},"
					+ "{\"name\":\"emu.obj/door\",\"door_offset\":\"LEFT_POSITIVE\",\"positions\":[[0,-5],[0,5]]},"
					+ "{\"name\":\"emu.obj/seal\",\"render_condition\":\"DOOR_LEFT_CLOSED\",\"positions\":[[0,-5],[0,5]]},"
					+ "{\"name\":\"cab.obj/headlight\",\"stage\":\"LIGHTS\",\"render_condition\":\"MOVING_FORWARDS\",\"positions\":[[0,9]]}]}"},
			{"assets/rte_test/models/emu.obj", "mtllib emu.mtl\no body\nusemtl body\nv -1.5 0 -10\nv 1.5 4 10\nv 1.5 0 10\nf 1 2 3\no door\nusemtl glass\nv 1.4 1 -0.8\nv 1.5 3 0.8\nv 1.5 1 0.8\nf 4 5 6\no seal\nusemtl body\nv 1.5 1 -1\nv 1.5 3 1\nv 1.5 1 1\nf 7 8 9\n"},
			{"assets/rte_test/models/emu.mtl", "newmtl body\nmap_Kd textures/default.png\nnewmtl glass\n"},
			{"assets/rte_test/models/cab.obj", "o headlight\nv -0.2 1.5 9.9\nv 0.2 1.8 9.9\nv 0.2 1.5 9.9\nf 1 2 3\n"},
	};
	/**
	 * Same id as the train's texture_id in the custom resources file.
	 */
	private static final class_2960 TEXTURE = class_2960.method_60655("rte_test", "textures/emu.png");

	@Test
	void oldPackLoadsWithCabEndsDoorwaysFloorsPlugDoorsAndTextures() {
		MixinHost.run(Load.class);
	}

	@Test
	void doorwaysAreMadeOnlyWithLegacyDoorways() {
		MixinHost.run(Doorways.class);
	}

	@Test
	void walkwaysAreAddedOnlyWithLegacyWalkways() {
		MixinHost.run(Walkways.class);
	}

	@Test
	void flippedPositionsAreFilledAsTheFixSays() {
		MixinHost.run(FlippedPositions.class);
	}

	@Test
	void eachCabVariationGetsItsOwnEndWithTheCarFilter() {
		MixinHost.run(CarFilter.class);
	}

	@Test
	void aDefaultTextureIsTheBaseTextureOnlyWithTheFallback() {
		MixinHost.run(DefaultTexture.class);
	}

	public static class Load implements Runnable {
		@Override
		public void run() {
			withPack(() -> {
			}, () -> {
				// The headlight position [0,9] comes out at z -9 on cab_1 and at 9 on cab_2, the
				// cab the model string marks reversed.
				final VehicleResourceCache front = car("cab_1");
				final VehicleResourceCache rear = car("cab_2");
				// the rear cab is the front one turned round
				assertEquals(-9, lights(front, false).get(0).z, 1e-9);
				assertEquals(9, lights(rear, false).get(0).z, 1e-9);
				// doorways at the two doors, on both sides of the car, and a floor under them
				final Set<String> doorways = front.doorways.stream().map(LegacyVehiclePackTest::describe).collect(Collectors.toSet());
				assertEquals(Set.of("1.4 1.0 -5.8 1.5 3.0 -4.2", "1.4 1.0 4.2 1.5 3.0 5.8", "-1.5 1.0 -5.8 -1.4 3.0 -4.2", "-1.5 1.0 4.2 -1.4 3.0 5.8"), doorways);
				assertEquals(List.of("-1.5 0.5 -8.3 1.5 1.0 8.3"), front.floors.stream().map(LegacyVehiclePackTest::describe).toList());
				// the plug seal shows on its side while the doors there are closed, drawn each frame; the lamp is a light
				final ModelPropertiesPart seal = parts(front.perFrameParts).filter(part -> ((LegacyDoorMetadata) (Object) part).rte$getLegacyRenderCondition().equals("DOORS_LEFT_CLOSED")).findFirst().orElseThrow();
				assertEquals(PartCondition.NORMAL, seal.getCondition());
				assertEquals(PartCondition.MOVING_FORWARDS, lights(front, false).get(0).part.getCondition());
				// the door overlay draws the doors alone; the body's default texture is the train's
				final VehicleModel overlay = models("cab_1").stream().filter(model -> model.texture.method_12832().contains("door_overlay")).findFirst().orElseThrow();
				// the door and the doorway made from it
				assertEquals(2, parts(overlay).count());
				// With the fallback at its default, the body's textures are the train's even
				// though its material names textures/default.png.
				assertEquals(Set.of(TEXTURE), models("cab_1").get(0).objects.get("body").textures);
				assertEquals(Set.of(TEXTURE), models("cab_1").get(0).objects.get("door").textures);
				// The same id vehicle() builds for variation cab_1.
				assertTrue(GangwayPolicy.isLegacyFormat("mtr_custom_train_emu_cab_1"));
			});
		}
	}

	public static class Doorways implements Runnable {
		@Override
		public void run() {
			// Without legacy doorways there are no floors either, so in this pack the floors
			// depend on doorways being made.
			withPack(() -> ClientConfig.legacyDoorways = false, () -> {
				assertTrue(car("cab_1").doorways.isEmpty());
				assertTrue(car("cab_1").floors.isEmpty());
			});
		}
	}

	public static class Walkways implements Runnable {
		@Override
		public void run() {
			// Doorways stay while floors go, so the floors follow the walkways setting.
			withPack(() -> ClientConfig.legacyWalkways = false, () -> {
				assertFalse(car("cab_1").doorways.isEmpty());
				assertTrue(car("cab_1").floors.isEmpty());
			});
		}
	}

	public static class FlippedPositions implements Runnable {
		@Override
		public void run() {
			// Three runs, one per value: "off" bakes no flipped light, "copy" bakes one at the
			// unflipped z of -9, and the setting's default value bakes it mirrored at 9.
			withPack(() -> ClientConfig.legacyFlippedPositionFix = "off", () -> assertTrue(lights(car("cab_1"), true).isEmpty()));
			withPack(() -> ClientConfig.legacyFlippedPositionFix = "copy", () -> assertEquals(-9, lights(car("cab_1"), true).get(0).z, 1e-9));
			withPack(() -> {
			}, () -> assertEquals(9, lights(car("cab_1"), true).get(0).z, 1e-9));
		}
	}

	public static class CarFilter implements Runnable {
		@Override
		public void run() {
			// The trailer is neither the first nor the last car, so neither cab's filter lets its
			// headlight in.
			withPack(() -> {
			}, () -> assertTrue(lights(car("trailer"), false).isEmpty()));
			// without the filter every variation is the first and the last car of its train: it has both cabs
			withPack(() -> ClientConfig.legacyVariationCarFilter = false, () -> assertEquals(2, parts(car("cab_1").bakedParts).filter(part -> part.getRenderStage() == RenderStage.LIGHT).count()));
		}
	}

	public static class DefaultTexture implements Runnable {
		@Override
		public void run() {
			withPack(() -> ClientConfig.legacyDefaultTextureFallback = false, () -> {
				// Without the fallback, the body's map path is resolved against the models folder.
				// The door, whose glass material names no map, still gets the train's texture.
				assertEquals(Set.of(class_2960.method_60655("rte_test", "models/textures/default.png")), models("cab_1").get(0).objects.get("body").textures);
				assertEquals(Set.of(TEXTURE), models("cab_1").get(0).objects.get("door").textures);
			});
		}
	}

	/** Selects the pack with a setting changed, reloads, runs the check, then puts the settings and packs back. */
	private static void withPack(Runnable setting, Runnable check) {
		final class_310 client = class_310.method_1551() == null ? new class_310() : class_310.method_1551();
		// Run before every reload, whichever test calls this.
		Entrypoints.runAll();
		final File runDir = client.field_1697;
		// Saved so the finally block can restore whatever the setting Runnable changes.
		final boolean doorways = ClientConfig.legacyDoorways, walkways = ClientConfig.legacyWalkways, carFilter = ClientConfig.legacyVariationCarFilter, texture = ClientConfig.legacyDefaultTextureFallback;
		final String flippedPositionFix = ClientConfig.legacyFlippedPositionFix;
		try {
			final Path dir = Files.createTempDirectory("client");
			for (final String[] file : PACK) {
				// Creates the file's parent folders first; resolving the file name on that parent
				// gives the same path the row names.
				Files.writeString(Files.createDirectories(dir.resolve("resourcepacks/emu").resolve(file[0]).getParent()).resolve(Path.of(file[0]).getFileName()), file[1]);
			}
			client.field_1697 = dir.toFile();
			// the reload runs outside any car's draw, whose car the tracker keeps on this thread after a frame
			CurrentVehicleTracker.set(null);
			// Both the tracked vehicle and its car index are reset, the car to -1, before the
			// reload.
			CurrentVehicleTracker.setCar(-1);
			setting.run();
			client.method_1520().method_14445();
			client.method_1520().method_14447(List.of("file/emu"));
			client.method_1521().join();
			check.run();
		} catch (java.io.IOException e) {
			// Only IOException from writing the pack is wrapped; assertion failures from the check
			// pass through unchanged once the finally block has run.
			throw new IllegalStateException(e);
		} finally {
			ClientConfig.legacyDoorways = doorways;
			ClientConfig.legacyWalkways = walkways;
			ClientConfig.legacyVariationCarFilter = carFilter;
			ClientConfig.legacyDefaultTextureFallback = texture;
			ClientConfig.legacyFlippedPositionFix = flippedPositionFix;
			client.field_1697 = runDir;
			client.method_1520().method_14447(List.of());
			client.method_1521().join();
		}
	}

	private static VehicleResource vehicle(String variation) {
		// A one-slot array lets the lambda store the result. If the callback has not run when
		// getVehicleById returns, null comes back and car() or models() fails on it.
		final VehicleResource[] vehicleResource = new VehicleResource[1];
		CustomResourceLoader.getVehicleById(TransportMode.TRAIN, "mtr_custom_train_emu_" + variation, vehicleResourceDetails -> vehicleResource[0] = vehicleResourceDetails.left());
		return vehicleResource[0];
	}

	/** The car as a train of it alone is built. */
	private static VehicleResourceCache car(String variation) {
		return vehicle(variation).getCachedVehicleResource(0, 1, false);
	}

	private static List<VehicleModel> models(String variation) {
		return vehicle(variation).getModels(0, 1);
	}

	private static List<ModelPropertiesPart.PartDetails> lights(VehicleResourceCache car, boolean flipped) {
		// Keeps only light-stage parts whose flipped flag matches, across all conditions.
		return car.bakedParts.values().stream().flatMap(List::stream).filter(details -> details.part.getRenderStage() == RenderStage.LIGHT && details.flipped == flipped).toList();
	}

	private static Stream<ModelPropertiesPart> parts(java.util.Map<PartCondition, ? extends List<ModelPropertiesPart.PartDetails>> parts) {
		// distinct keeps a single entry for a part that several details entries point to.
		return parts.values().stream().flatMap(List::stream).map(details -> details.part).distinct();
	}

	private static Stream<ModelPropertiesPart> parts(VehicleModel model) {
		final List<ModelPropertiesPart> parts = new java.util.ArrayList<>();
		model.modelProperties.iterateParts(parts::add);
		return parts.stream();
	}

	private static String describe(class_238 box) {
		// Each value is rounded to one decimal, so 4.2000001 becomes 42 tenths and prints as 4.2,
		// the form the expected strings use.
		return Stream.of(box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324).map(value -> String.valueOf(Math.round(value * 10) / 10.0)).collect(Collectors.joining(" "));
	}
}
