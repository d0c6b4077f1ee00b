package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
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
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The host's vehicle renderer in the stand-in client's frame: a two-car train of an old-format pack (whose train has a
 * script) running along a rail, drawn by the level render.
 */
public class VehicleRenderTest {
	/** The model the train's script draws on each car. */
	public static final ModelCluster TRIANGLE = RailRenderTest.triangle();
	private static final String[][] PACK = {
			{"pack.mcmeta", "{\"pack\":{\"pack_format\":6}}"},
			{"assets/rte_test/mtr_custom_resources.json", "{\"custom_trains\":{\"emu\":{\"name\":\"Test EMU\",\"model\":\"rte_test:models/emu.obj\",\"model_properties\":\"rte_test:models/emu.json\",\"texture_id\":\"rte_test:textures/emu.png\","
					+ "\"script_texts\":[\"function render(ctx, state, train) { for (var car = 0; car < 2; car++) ctx.drawCarModel(Packages.cn.garvelio.rte.render.VehicleRenderTest.TRIANGLE, car, null); }\"]}}}"},
			{"assets/rte_test/models/emu.json", "{\"length\":20,\"width\":3,\"parts\":[{\"name\":\"body\",\"stage\":\"EXTERIOR\",\"positions\":[[0,0]]}]}"},
			{"assets/rte_test/models/emu.obj", "o body\nv -1.5 0 -10\nv 1.5 4 10\nv 1.5 0 10\nf 1 2 3\n"},
	};

	@Test
	void aScriptedTrainDrawsWhatItsScriptDrawsOnEachCar() {
		MixinHost.run(Scripted.class);
	}

	@Test
	void theRiddenTrainIsHiddenWhenTheSettingSays() {
		MixinHost.run(HiddenWhileRiding.class);
	}

	@Test
	void theLegacyRendererTakesOverOldModels() {
		MixinHost.run(LegacyTakeover.class);
	}

	public static class Scripted implements Runnable {
		@Override
		public void run() {
			withTrain(host -> assertEquals(2 * 3, scripted(host)));
		}
	}

	public static class HiddenWhileRiding implements Runnable {
		@Override
		public void run() {
			withTrain(host -> {
				// the player stands in the first car: it rides the train, which is drawn until the setting hides it
				class_310.method_1551().field_1724.method_5808(30, 64, 0, 0, 0);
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

	public static class LegacyTakeover implements Runnable {
		@Override
		public void run() {
			withTrain(host -> {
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

	/** The vertices the script's draws make in a frame, once they are there (the script runs after the cars are drawn). */
	private static int scripted(ServerHost host) {
		int drawn = 0;
		for (int i = 0; i < 100 && drawn == 0; i++) {
			drawn = RailRenderTest.count(RailRenderTest.frame(host), "test_rail.png");
		}
		return drawn;
	}

	/** The pack selected, and a train of its first and last car running from x 0 to 40 along a rail at y 64, the player beside it. */
	private static void withTrain(Consumer<ServerHost> check) {
		try {
			final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
			final class_310 client = class_310.method_1551();
			final java.io.File runDir = client.field_1697;
			try {
				final Path dir = Files.createTempDirectory("client");
				for (final String[] file : PACK) {
					Files.writeString(Files.createDirectories(dir.resolve("resourcepacks/emu").resolve(file[0]).getParent()).resolve(Path.of(file[0]).getFileName()), file[1]);
				}
				host.join("alice", 0);
				host.tick();
				client.field_1697 = dir.toFile();
				client.method_1520().method_14445();
				client.method_1520().method_14447(List.of("file/emu"));
				client.method_1521().join();
				ClientConfig.enableOptimization = false;
				final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
				final Rail rail = RailFactory.newRail(new Position(0, 64, 0), Angle.E, new Position(80, 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
				simulator.rails.add(rail);
				final Siding siding = new Siding(new Position(0, 64, 0), new Position(80, 64, 0), TransportMode.TRAIN, simulator);
				simulator.sidings.add(siding);
				simulator.sync();
				final ObjectArrayList<PathData> path = new ObjectArrayList<>();
				path.add(new PathData(rail, 0, 0, 0, new Position(0, 64, 0), new Position(80, 64, 0)));
				PathData.writePathCache(path, simulator, TransportMode.TRAIN);
				final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
				cars.add(new VehicleCar("mtr_custom_train_emu_cab_1", 20, 3, -7, 7, 0, 0));
				cars.add(new VehicleCar("mtr_custom_train_emu_cab_2", 20, 3, -7, 7, 0, 0));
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
			throw new IllegalStateException(e);
		}
	}
}
