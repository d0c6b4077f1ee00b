package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.block.RTEBlocks;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.render.train.CurrentVehicleTracker;
import cn.garvelio.rte.scripting.engine.ScriptEnginePolicy;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;
import cn.garvelio.rte.scripting.util.client.GraphicsTexture;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_765;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.mtr.client.MinecraftClientData;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Angle;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import standin.host.Entrypoints;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * The host's vehicle renderer in the stand-in client's frame: a two-car train of an old-format pack (whose train has a
 * script) or of the current format running along a rail, drawn by the level render.
 */
public class VehicleRenderTest {
	/** The model the train's script draws on each car. */
	public static final ModelCluster TRIANGLE = RailRenderTest.triangle();
	private static final String[][] LEGACY_PACK = {
			{"pack.mcmeta", "{\"pack\":{\"pack_format\":6}}"},
			{"assets/rte_test/mtr_custom_resources.json", "{\"custom_trains\":{\"emu\":{\"name\":\"Test EMU\",\"model\":\"rte_test:models/emu.obj\",\"model_properties\":\"rte_test:models/emu.json\",\"texture_id\":\"rte_test:textures/emu.png\","
					+ "\"script_texts\":[\"function render(ctx, state, train) { for (var car = 0; car < 2; car++) ctx.drawCarModel(Packages.cn.garvelio.rte.render.VehicleRenderTest.TRIANGLE, car, null); }\"]}}}"},
			{"assets/rte_test/models/emu.json", "{\"length\":20,\"width\":3,\"parts\":[{\"name\":\"body\",\"stage\":\"EXTERIOR\",\"positions\":[[0,0]]}]}"},
			{"assets/rte_test/models/emu.obj", "o body\nv -1.5 0 -10\nv 1.5 4 10\nv 1.5 0 10\nf 1 2 3\n"},
	};
	/** The old-format train whose script declares a use box over each car and notes the box its use function is given. */
	private static final String[][] USE_PACK = {LEGACY_PACK[0], {LEGACY_PACK[1][0], "{\"custom_trains\":{\"emu\":{\"name\":\"Test EMU\",\"model\":\"rte_test:models/emu.obj\",\"model_properties\":\"rte_test:models/emu.json\",\"texture_id\":\"rte_test:textures/emu.png\","
			+ "\"script_texts\":[\"function create(ctx, state, train) { ctx.setUseBox('seat', 0, -2, -1, -11, 2, 5, 11); } function use(ctx, state, train, event) { ctx.setDebugInfo('used', event.box); }\"]}}}"}, LEGACY_PACK[2], LEGACY_PACK[3]};
	/** The old-format train asking for GraalJS, whose script draws on each car once its create function saw Graal's own global. */
	private static final String[][] GRAAL_PACK = {LEGACY_PACK[0], {LEGACY_PACK[1][0], "{\"custom_trains\":{\"emu\":{\"name\":\"Test EMU\",\"model\":\"rte_test:models/emu.obj\",\"model_properties\":\"rte_test:models/emu.json\",\"texture_id\":\"rte_test:textures/emu.png\",\"engine\":\"graal\","
			+ "\"script_texts\":[\"function create(ctx, state, train) { state.graal = typeof Graal; } function render(ctx, state, train) { if (state.graal == 'object') for (var car = 0; car < 2; car++) ctx.drawCarModel(Packages.cn.garvelio.rte.render.VehicleRenderTest.TRIANGLE, car, null); }\"]}}}"}, LEGACY_PACK[2], LEGACY_PACK[3]};
	/** The old-format train whose script makes a texture to draw with when it is created. */
	private static final String[][] TEXTURE_PACK = {LEGACY_PACK[0], {LEGACY_PACK[1][0], "{\"custom_trains\":{\"emu\":{\"name\":\"Test EMU\",\"model\":\"rte_test:models/emu.obj\",\"model_properties\":\"rte_test:models/emu.json\",\"texture_id\":\"rte_test:textures/emu.png\","
			+ "\"script_texts\":[\"function create(ctx, state, train) { Packages.cn.garvelio.rte.render.VehicleRenderTest.texture = new Packages.cn.garvelio.rte.scripting.util.client.GraphicsTexture(16, 16); }\"]}}}"}, LEGACY_PACK[2], LEGACY_PACK[3]};
	/** The texture the train's script made. */
	public static volatile GraphicsTexture texture;
	/** The old-format train with a headlight at its front, lit while it runs forwards. */
	private static final String[][] LAMP_PACK = {LEGACY_PACK[0], LEGACY_PACK[1],
			{"assets/rte_test/models/emu.json", "{\"length\":20,\"width\":3,\"parts\":[{\"name\":\"body\",\"positions\":[[0,0]]},{\"name\":\"headlight\",\"stage\":\"LIGHTS\",\"render_condition\":\"MOVING_FORWARDS\",\"positions\":[[0,0]]}]}"},
			{"assets/rte_test/models/emu.obj", "o body\nv -1.5 0 -10\nv 1.5 4 10\nv 1.5 0 10\nf 1 2 3\no headlight\nv -0.2 1.5 9.9\nv 0.2 1.8 9.9\nv 0.2 1.5 9.9\nf 4 5 6\n"},
	};
	/** A vehicle of the current format: a body, a doorway on its right, a sign drawn while its doors are open and a lamp. */
	private static final String[][] PACK = {
			{"pack.mcmeta", "{\"pack\":{\"pack_format\":6}}"},
			{"assets/rte_test/mtr_custom_resources.json", "{\"vehicles\":[{\"id\":\"car\",\"length\":20,\"width\":3,\"models\":[{\"modelResource\":\"rte_test:models/car.obj\",\"textureResource\":\"rte_test:textures/car.png\",\"modelPropertiesResource\":\"rte_test:models/car.json\",\"positionDefinitionsResource\":\"rte_test:models/car_positions.json\"}]}]}"},
			{"assets/rte_test/models/car.obj", "o body\nv -1.5 0 -10\nv 1.5 4 10\nv 1.5 0 10\nf 1 2 3\no doorway\nv 1.4 1 -1\nv 1.5 3 1\nv 1.5 1 1\nf 4 5 6\no sign\nv 0 3 0\nv 0 4 0\nv 0 4 1\nf 7 8 9\no lamp\nv -0.2 1.5 9.9\nv 0.2 1.8 9.9\nv 0.2 1.5 9.9\nf 10 11 12\n"},
			{"assets/rte_test/models/car.json", "{\"parts\":[{\"names\":[\"body\"],\"positionDefinitions\":[\"body\"]},{\"names\":[\"doorway\"],\"positionDefinitions\":[\"body\"],\"type\":\"DOORWAY\"},{\"names\":[\"sign\"],\"positionDefinitions\":[\"body\"],\"condition\":\"DOORS_OPEN\"},{\"names\":[\"lamp\"],\"positionDefinitions\":[\"body\"],\"renderStage\":\"LIGHT\",\"condition\":\"MOVING_FORWARDS\"}]}"},
			{"assets/rte_test/models/car_positions.json", "{\"positionDefinitions\":[{\"name\":\"body\",\"positions\":[{\"x\":0,\"y\":0,\"z\":0}]}]}"},
	};
	/** The current-format vehicle with a floor along it, one block above its position. */
	private static final String[][] FLOOR_PACK = {PACK[0], PACK[1],
			{PACK[2][0], PACK[2][1] + "o floor\nv -1.5 1 -10\nv 1.5 1 10\nv 1.5 1 -10\nf 13 14 15\n"},
			{PACK[3][0], PACK[3][1].substring(0, PACK[3][1].length() - 2) + ",{\"names\":[\"floor\"],\"positionDefinitions\":[\"body\"],\"type\":\"FLOOR\"}]}"}, PACK[4]};

	@Test
	void aScriptedTrainDrawsWhatItsScriptDrawsOnEachCar() {
		MixinHost.run(Scripted.class);
	}

	@Test
	void aTrainScriptAskingForGraalRunsOnGraal() {
		MixinHost.run(Graal.class);
	}

	@Test
	void aScriptEngineOverrideInTheClientConfigRunsItsTrainOnGraal() {
		MixinHost.run(GraalOverride.class);
	}

	@Test
	void aTrainOfAWorkbenchProjectMarkedToLoadIsDrawn() {
		MixinHost.run(Workbench.class);
	}

	@Test
	void theTextureAScriptMakesIsRegisteredWithTheTextureManager() {
		MixinHost.run(ScriptTexture.class);
	}

	@Test
	void theRiddenTrainIsHiddenWhenTheSettingSays() {
		MixinHost.run(HiddenWhileRiding.class);
	}

	@Test
	void theUseKeyOnTheRiddenTrainsUseBoxRunsItsScriptsUseInsteadOfTheItems() {
		MixinHost.run(UseBox.class);
	}

	@Test
	void theLegacyRendererTakesOverOldModels() {
		MixinHost.run(LegacyTakeover.class);
	}

	@Test
	void aRunningTrainsHeadlightDrawsItsFlareAndGlare() {
		MixinHost.run(Lights.class);
	}

	@Test
	void theLampOfAModelIsFoundAndLit() {
		MixinHost.run(ModelLamps.class);
	}

	@Test
	void theBodyOfAStartingTrainDoesNotSway() {
		MixinHost.run(NoSway.class);
	}

	@Test
	void reversedTrainsOpenTheirDoorwaysMirroredWhenTheSettingSays() {
		MixinHost.run(MirroredDoorways.class);
	}

	@Test
	void aTrainStoppedAtAPlatformIsDrawnWithItsDoorsOpen() {
		MixinHost.run(DoorsAtPlatform.class);
	}

	@Test
	void aGangwayJoinsEveryTwoCarsWhenTheSettingForcesIt() {
		MixinHost.run(ForcedGangways.class);
	}

	@Test
	void aCarInsideASolidBlockIsDrawnLit() {
		MixinHost.run(LitInsideBlocks.class);
	}

	@Test
	void theRidingPlayersViewRollsWithItsCar() {
		MixinHost.run(RidingRoll.class);
	}

	public static class Scripted implements Runnable {
		@Override
		public void run() {
			withTrain(LEGACY_PACK, "mtr_custom_train_emu_cab_", host -> assertEquals(2 * 3, scripted(host)));
		}
	}

	public static class Graal implements Runnable {
		@Override
		public void run() {
			// the client's engine setting leaves the choice to the pack
			onGraal(() -> ClientConfig.scriptEngine = "auto");
		}
	}

	public static class GraalOverride implements Runnable {
		@Override
		public void run() {
			// the client's config file, read back at its start, keeps rhino for every script but graal for the train emu
			onGraal(() -> {
				try {
					final class_310 client = class_310.method_1551();
					final java.io.File runDir = client.field_1697;
					client.field_1697 = Files.createTempDirectory("client").toFile();
					Files.writeString(Files.createDirectories(client.field_1697.toPath().resolve("config/rte")).resolve("client.json"), "{\"scriptEngine\":\"rhino\",\"scriptEngineOverrides\":{\"emu\":\"graal\"}}");
					ClientConfig.load();
					client.field_1697 = runDir;
				} catch (java.io.IOException e) {
					throw new RuntimeException(e);
				}
			});
		}
	}

	public static class Workbench implements Runnable {
		@Override
		public void run() {
			// the pack as a workbench project marked to load, which loads after the client's resources are reloaded
			final String[][] project = java.util.Arrays.copyOf(LEGACY_PACK, LEGACY_PACK.length + 1);
			project[LEGACY_PACK.length] = new String[]{"autoload", ""};
			withTrain("config/rte/workbench/emu", project, "mtr_custom_train_emu_cab_", 0, host -> assertEquals(2 * 3, scripted(host)));
		}
	}

	public static class ScriptTexture implements Runnable {
		@Override
		public void run() {
			withTrain(TEXTURE_PACK, "mtr_custom_train_emu_cab_", host -> {
				for (int i = 0; i < 100 && (texture == null || class_310.method_1551().method_1531().method_34590(texture.identifier, null) == null); i++) {
					host.tick();
				}
				assertNotNull(class_310.method_1551().method_1531().method_34590(texture.identifier, null));
			});
		}
	}

	/**
	 * The started client, set up, reloads the pack asking for Graal, whose train is drawn once its script saw Graal's global;
	 * the thread's context loader is the game's, as the start sets it (standin.host.Main), where Graal looks the script's
	 * classes up.
	 */
	private static void onGraal(Runnable setUp) {
		if (class_310.method_1551() == null) {
			new class_310();
		}
		Entrypoints.runAll();
		final String engine = ClientConfig.scriptEngine;
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(Graal.class.getClassLoader());
		try {
			setUp.run();
			withTrain(GRAAL_PACK, "mtr_custom_train_emu_cab_", host -> {
				// the script runs on the script runner's thread: a frame may take the draws of its first car alone
				int drawn = scripted(host);
				for (int i = 0; i < 100 && drawn < 2 * 3; i++) {
					drawn = RailRenderTest.count(RailRenderTest.frame(host), "test_rail.png");
				}
				assertEquals(2 * 3, drawn);
			});
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
			ClientConfig.scriptEngine = engine;
			ScriptEnginePolicy.clear();
		}
	}

	public static class HiddenWhileRiding implements Runnable {
		@Override
		public void run() {
			withTrain(LEGACY_PACK, "mtr_custom_train_emu_cab_", host -> {
				// the player stands in the first car and rides the train (its old-format cars have no floors to board by), which
				// is drawn until the setting hides it
				class_310.method_1551().field_1724.method_5808(30, 64, 0, 0, 0);
				VehicleRidingMovement.setRiding(MinecraftClientData.getInstance().vehicles.iterator().next().getId());
				assertEquals(2 * 3, scripted(host));
				ClientConfig.hideRidingTrain = true;
				try {
					assertEquals(0, scripted(host));
				} finally {
					ClientConfig.hideRidingTrain = false;
				}
			});
		}
	}

	public static class UseBox implements Runnable {
		@Override
		public void run() {
			withTrain(USE_PACK, "mtr_custom_train_emu_cab_", host -> {
				// the player rides the first car (its old-format cars have no floors to board by), looking along it (inside its use
				// box), a free node in hand aimed at stone below
				final class_310 client = class_310.method_1551();
				final class_3222 alice = host.server.method_3760().method_14566("alice");
				final class_2338 ground = new class_2338(30, 62, 1);
				alice.method_51469().method_8501(ground, class_2246.field_10340.method_9564());
				client.field_1687.method_8501(ground, class_2246.field_10340.method_9564());
				alice.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
				client.field_1724.method_6122(class_1268.field_5808, new class_1799(RTEBlocks.freeNode(), 2));
				client.field_1724.method_5808(30, 64, 0, 0, 0);
				for (int i = 0; i < 100 && CurrentVehicleTracker.get() == null; i++) {
					RailRenderTest.frame(host);
				}
				VehicleRidingMovement.setRiding(CurrentVehicleTracker.get().getId());
				client.field_1765 = new class_3965(new class_243(30.5, 63, 1.5), class_2350.field_11036, ground, false);
				try {
					client.field_1729.method_1601(0, 1, 1, 0);
					client.field_1729.method_1601(0, 1, 0, 0);
					String used = null;
					for (int i = 0; i < 100 && used == null; i++) {
						host.tick();
						used = IntStream.range(0, 2).mapToObj(car -> ScriptedTrainRenderers.contextForCar(CurrentVehicleTracker.get(), car).getDebugInfo().entryList()).flatMap(List::stream)
								.filter(entry -> entry.getKey().equals("used")).map(entry -> String.valueOf(entry.getValue())).findFirst().orElse(null);
					}
					assertEquals("seat", used);
					assertNull(alice.method_51469().method_8321(ground.method_10084()));
					assertEquals(2, alice.method_6047().method_7947());
				} finally {
					client.field_1765 = null;
				}
			});
		}
	}

	public static class LegacyTakeover implements Runnable {
		@Override
		public void run() {
			withTrain(LEGACY_PACK, "mtr_custom_train_emu_cab_", host -> {
				ClientConfig.legacyVehicleTakeover = true;
				try {
					// each car's body (a triangle) drawn from the pack's own model, in the train's texture
					int drawn = 0;
					for (int i = 0; i < 100 && drawn == 0; i++) {
						drawn = RailRenderTest.count(RailRenderTest.frame(host), "emu.png");
					}
					assertEquals(2 * 3, drawn);
				} finally {
					ClientConfig.legacyVehicleTakeover = false;
				}
			});
		}
	}

	public static class Lights implements Runnable {
		@Override
		public void run() {
			withTrain(LAMP_PACK, "mtr_custom_train_emu_cab_", host -> {
				// the running train's headlight, on the front of its first car, seen from ahead: a flare and a glare at each of
				// the three lamps the legacy lamp reader finds in it, once its models are loaded
				class_310.method_1551().field_1724.method_5808(60, 64, 3, 90, 0);
				Map<class_1921, List<float[]>> drawn = RailRenderTest.frame(host);
				for (int i = 0; i < 100 && RailRenderTest.count(drawn, "vehicle_light_flare.png") < 3 * 4; i++) {
					drawn = RailRenderTest.frame(host);
				}
				assertEquals(3 * 4, RailRenderTest.count(drawn, "vehicle_light_flare.png"));
				assertEquals(3 * 4, RailRenderTest.count(drawn, "vehicle_light_glare.png"));
				ClientConfig.vehicleLights = false;
				try {
					assertEquals(0, RailRenderTest.count(RailRenderTest.frame(host), "vehicle_light_flare.png"));
				} finally {
					ClientConfig.vehicleLights = true;
				}
			});
		}
	}

	public static class ModelLamps implements Runnable {
		@Override
		public void run() {
			withTrain(PACK, "car", host -> {
				// the lamp object at the front of the model is its one headlight (not a guessed pair), lit on the running train
				class_310.method_1551().field_1724.method_5808(60, 64, 3, 90, 0);
				int drawn = 0;
				for (int i = 0; i < 100 && drawn == 0; i++) {
					drawn = RailRenderTest.count(RailRenderTest.frame(host), "vehicle_light_flare.png");
				}
				assertEquals(4, drawn);
			});
		}
	}

	public static class NoSway implements Runnable {
		@Override
		public void run() {
			withTrain(PACK, "car", host -> {
				// the train speeds up from a stop, which swings a body: the sway the renderer turns each car by stays nothing
				for (int i = 0; i < 10; i++) {
					RailRenderTest.frame(host);
					MinecraftClientData.getInstance().vehicles.forEach(vehicle -> assertEquals(0, vehicle.persistentVehicleData.oscillation.getAmount()));
				}
			});
		}
	}

	public static class MirroredDoorways implements Runnable {
		@Override
		public void run() {
			withTrain(PACK, "car", host -> {
				assumeTrue(class_310.method_1551().method_22683().method_4490() != 0, "the car's models are drawn in the client's window");
				// a platform on the train's left, the train reversed, its doors open: its doorways (on its right) open only mirrored
				for (int x = 0; x <= 40; x++) {
					class_310.method_1551().field_1687.method_8501(new class_2338(x, 64, -2), class_2246.field_10340.method_9564());
				}
				try {
					final Vehicle vehicle = MtrBridge.simulator(host.server.method_30002()).sidings.iterator().next().getVehicles().iterator().next();
					final java.lang.reflect.Field reversed = org.mtr.core.generated.data.VehicleSchema.class.getDeclaredField("reversed");
					reversed.setAccessible(true);
					reversed.setBoolean(vehicle, true);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				host.tick();
				MinecraftClientData.getInstance().vehicles.forEach(clientVehicle -> clientVehicle.persistentVehicleData.setDoorValue(1));
				ClientConfig.mirrorReversedDoorways = true;
				try {
					final int open = primitives(host);
					ClientConfig.mirrorReversedDoorways = false;
					// the sign on each car is drawn only with the doors open
					assertEquals(open - 2, primitives(host));
				} finally {
					ClientConfig.mirrorReversedDoorways = false;
				}
			});
		}
	}

	public static class DoorsAtPlatform implements Runnable {
		@Override
		public void run() {
			withTrain("resourcepacks/emu", PACK, "car", 600000, host -> {
				assumeTrue(class_310.method_1551().method_22683().method_4490() != 0, "the car's models are drawn in the client's window");
				// the train stands at its stop with its doors open: once a platform is on its right, each car's sign (drawn
				// only with the doors open) is drawn too
				final int closed = primitives(host);
				for (int x = 0; x <= 40; x++) {
					host.server.method_30002().method_8501(new class_2338(x, 64, 2), class_2246.field_10340.method_9564());
				}
				assertEquals(closed + 2, primitives(host));
			});
		}
	}

	public static class ForcedGangways implements Runnable {
		@Override
		public void run() {
			withTrain(PACK, "car", host -> {
				// the vehicle declares no gangways: none is drawn until the setting forces one between the two cars (its four sides)
				assertEquals(0, RailRenderTest.count(RailRenderTest.frame(host), "gangway.png"));
				ClientConfig.forceGangwayOnAllCars = true;
				try {
					assertEquals(4 * 4, RailRenderTest.count(RailRenderTest.frame(host), "gangway.png"));
				} finally {
					ClientConfig.forceGangwayOnAllCars = false;
				}
			});
		}
	}

	public static class LitInsideBlocks implements Runnable {
		@Override
		public void run() {
			withTrain(PACK, "car", host -> {
				// the rail laid through a row of stone: the cars' light is read above it, so their gangway is drawn in full light
				for (int x = 0; x <= 80; x++) {
					class_310.method_1551().field_1687.method_8501(new class_2338(x, 64, 0), class_2246.field_10340.method_9564());
				}
				ClientConfig.forceGangwayOnAllCars = true;
				try {
					final List<float[]> gangway = RailRenderTest.frame(host).entrySet().stream().filter(entry -> entry.getKey() instanceof class_1921.class_4687 type && String.valueOf(type.field_21403.texture()).contains("gangway.png")).flatMap(entry -> entry.getValue().stream()).toList();
					assertEquals(4 * 4, gangway.size());
					gangway.forEach(vertex -> assertEquals(class_765.method_23687(15, 15), Float.floatToRawIntBits(vertex[4])));
				} finally {
					ClientConfig.forceGangwayOnAllCars = false;
				}
			});
		}
	}

	public static class RidingRoll implements Runnable {
		@Override
		public void run() {
			withTrain(FLOOR_PACK, "car", host -> {
				// the rail rolls the train by 0.2 radians; the player on the first car's floor rides it, its view rolled as the car is
				((RailExtraSupplier) org.mtr.MTR.getSimulator(host.server.method_30002()).rails.iterator().next()).setRollAngleMap(Map.of(0D, 0.2F, 80D, 0.2F));
				final class_310 client = class_310.method_1551();
				client.field_1724.method_5808(30, 65, 1, 0, 0);
				for (int i = 0; i < 5; i++) {
					host.tick();
				}
				// half a block beside the middle of the car (on the rail at z 0.5), the player is carried round with the rolled floor
				assertEquals(0.5 + 0.5 * Math.cos(0.2), client.field_1724.method_23321(), 1e-3);
				final Vector3f up = client.field_1773.method_19418().method_23767().transform(new Vector3f(0, 1, 0));
				assertEquals(Math.sin(0.2), Math.hypot(up.x, up.z), 0.01);
				// a move to no finite place is refused
				final class_243 position = client.field_1724.method_19538();
				VehicleRidingMovement.movePlayer(Double.NaN, 65, 0);
				assertEquals(position, client.field_1724.method_19538());
			});
		}
	}

	/** The triangles drawn in GL in a frame, once they no longer change (the models are made in the background). */
	private static int primitives(ServerHost host) {
		int last = -1;
		for (int i = 0; i < 200; i++) {
			final int query = GL15.glGenQueries();
			GL15.glBeginQuery(GL30.GL_PRIMITIVES_GENERATED, query);
			host.tick();
			GL15.glEndQuery(GL30.GL_PRIMITIVES_GENERATED);
			final int primitives = GL15.glGetQueryObjecti(query, GL15.GL_QUERY_RESULT);
			GL15.glDeleteQueries(query);
			if (primitives == last && i >= 20) {
				return primitives;
			}
			last = primitives;
		}
		return last;
	}

	/** The vertices the script's draws make in a frame, once they are there (the script runs after the cars are drawn). */
	private static int scripted(ServerHost host) {
		int drawn = 0;
		for (int i = 0; i < 100 && drawn == 0; i++) {
			drawn = RailRenderTest.count(RailRenderTest.frame(host), "test_rail.png");
		}
		return drawn;
	}

	private static void withTrain(String[][] pack, String carId, Consumer<ServerHost> check) {
		withTrain("resourcepacks/emu", pack, carId, 0, check);
	}

	/**
	 * The pack's files written to that folder of the client's run directory and the pack selected, and a train of two of
	 * its cars (ids numbered 1 and 2 when they end in _) running from x 0 to 40 along a rail at y 64, the player beside it;
	 * with a dwell time the rail ends at x 40, a stop where the train starts, and another rail goes on to x 80.
	 */
	private static void withTrain(String folder, String[][] pack, String carId, long dwell, Consumer<ServerHost> check) {
		try {
			final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
			final class_310 client = class_310.method_1551();
			final java.io.File runDir = client.field_1697;
			try {
				final Path dir = Files.createTempDirectory("client");
				for (final String[] file : pack) {
					Files.writeString(Files.createDirectories(dir.resolve(folder).resolve(file[0]).getParent()).resolve(Path.of(file[0]).getFileName()), file[1]);
				}
				host.join("alice", 0);
				host.tick();
				client.field_1697 = dir.toFile();
				client.method_1520().method_14445();
				client.method_1520().method_14447(List.of("file/emu"));
				// the reload runs outside any car's draw, whose car the tracker keeps on this thread after a frame
				CurrentVehicleTracker.set(null);
				CurrentVehicleTracker.setCar(-1);
				client.method_1521().join();
				ClientConfig.enableOptimization = false;
				final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
				final Siding siding = new Siding(new Position(0, 64, 0), new Position(80, 64, 0), TransportMode.TRAIN, simulator);
				simulator.sidings.add(siding);
				final ObjectArrayList<PathData> path = new ObjectArrayList<>();
				for (final int[] ends : dwell > 0 ? new int[][]{{0, 40}, {40, 80}} : new int[][]{{0, 80}}) {
					final Rail rail = RailFactory.newRail(new Position(ends[0], 64, 0), Angle.E, new Position(ends[1], 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
					simulator.rails.add(rail);
					path.add(new PathData(rail, 0, ends[0] == 0 ? dwell : 0, 0, new Position(ends[0], 64, 0), new Position(ends[1], 64, 0)));
				}
				simulator.sync();
				PathData.writePathCache(path, simulator, TransportMode.TRAIN);
				final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
				cars.add(new VehicleCar(carId.endsWith("_") ? carId + 1 : carId, 20, 3, -7, 7, 0, 0));
				cars.add(new VehicleCar(carId.endsWith("_") ? carId + 2 : carId, 20, 3, -7, 7, 0, 0));
				final Vehicle vehicle = new Vehicle(new VehicleExtraData(siding.getId(), 2, cars, path, 0.0000001, 0.0000001, 0, 0, false), siding, TransportMode.TRAIN, simulator);
				vehicle.startUp(0, 0);
				SidingCompat.add(siding, vehicle);
				client.field_1724.method_5808(20, 64, 6, 0, 0);
				host.tick();
				check.accept(host);
			} finally {
				ClientConfig.enableOptimization = true;
				client.field_1697 = runDir;
				client.method_1520().method_14447(List.of());
				client.method_1521().join();
				host.stop();
			}
		} catch (Exception e) {
			throw e instanceof RuntimeException runtime ? runtime : new IllegalStateException(e);
		}
	}
}
