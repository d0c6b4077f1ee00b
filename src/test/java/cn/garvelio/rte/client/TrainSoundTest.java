/*
 * Boots a server host with alice, points the client at a temporary pack folder holding the vehicle
 * "car", and places one started train of that car on a siding with a 300 ms platform stop followed
 * by 60 m of line. The sound manager's playing list is cleared before each phase and read by
 * sounds(). The first tick must start only the door sound. Ticks while enableTrainSound is off,
 * until the train moves, must start nothing, and the tick after turning it back on must start only
 * the motor sound. The finally block restores the setting, the run directory and an empty pack
 * selection, then stops the host.
 */
package cn.garvelio.rte.client;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.RailFactory;
import cn.garvelio.rte.compat.SidingCompat;
import net.minecraft.class_1109;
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

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A train on the client plays its doors' and motor sounds through the game's sound manager while the train sound setting is on, and none while it is off. */
class TrainSoundTest {
	@Test
	void aRunningTrainPlaysSoundsOnlyWhileTheSettingIsOn() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				final class_310 client = class_310.method_1551();
				final java.io.File runDir = client.field_1697;
				try {
					// a pack with the vehicle "car"
					final Path dir = Files.createTempDirectory("client");
					final Path pack = Files.createDirectories(dir.resolve("resourcepacks/train/assets/rte_test"));
					// Two levels up from assets/rte_test is the pack root, resourcepacks/train.
					Files.writeString(pack.resolve("../../pack.mcmeta"), "{\"pack\":{\"pack_format\":6}}");
					// The id "car" matches the VehicleCar created below, which ties the train to
					// this resource.
					Files.writeString(pack.resolve("mtr_custom_resources.json"), "{\"vehicles\":[{\"id\":\"car\",\"length\":20,\"width\":3}]}");
					host.join("alice", 0);
					client.field_1697 = dir.toFile();
					client.method_1520().method_14445();
					client.method_1520().method_14447(List.of("file/train"));
					client.method_1521().join();
					// a 20-metre car at a platform (dwell 300 ms) at the head of its path, then 60 metres of line
					final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
					final Siding siding = new Siding(new Position(0, 64, 0), new Position(20, 64, 0), TransportMode.TRAIN, simulator);
					simulator.sidings.add(siding);
					final ObjectArrayList<PathData> path = new ObjectArrayList<>();
					// Each row is start x, end x and dwell in milliseconds; only the 300 ms row
					// passes 1 in place of 0 to PathData.
					for (final long[] rail : new long[][]{{0, 20, 300}, {20, 80, 0}}) {
						final Rail newRail = RailFactory.newRail(new Position(rail[0], 64, 0), Angle.E, new Position(rail[1], 64, 0), Angle.W, Rail.Shape.QUADRATIC, 0, new ObjectArrayList<>(), 80, 80, false, false, true, false, true, TransportMode.TRAIN);
						simulator.rails.add(newRail);
						path.add(new PathData(newRail, rail[2] > 0 ? 1 : 0, rail[2], 0, new Position(rail[0], 64, 0), new Position(rail[1], 64, 0)));
					}
					simulator.sync();
					// Written after sync, once the rails are in the simulator.
					PathData.writePathCache(path, simulator, TransportMode.TRAIN);
					final ObjectArrayList<VehicleCar> cars = new ObjectArrayList<>();
					cars.add(new VehicleCar("car", 20, 3, -7, 7, 0, 0));
					final Vehicle vehicle = new Vehicle(new VehicleExtraData(siding.getId(), 2, cars, path, 0.00001, 0.00001, 0, 0, false), siding, TransportMode.TRAIN, simulator);
					vehicle.startUp(0, 0);
					SidingCompat.add(siding, vehicle);
					final List<Object> playing = client.method_1483().playing;
					playing.clear();
					// its doors open at the platform
					host.tick();
					assertEquals(List.of("mtr:car_door"), sounds(playing));
					// off: the doors close and it leaves in silence
					ClientConfig.enableTrainSound = false;
					playing.clear();
					// Waits up to about one second in 10 ms steps for the train to start moving
					// after its 300 ms dwell; if it never does, the loop just ends and the check
					// runs anyway.
					for (int i = 0; i < 100 && vehicle.getSpeed() == 0; i++) {
						Thread.sleep(10);
						host.tick();
					}
					host.tick();
					assertEquals(List.of(), sounds(playing));
					// on: it runs with its motor sound
					ClientConfig.enableTrainSound = true;
					host.tick();
					assertEquals(List.of("mtr:car_motor"), sounds(playing));
				} finally {
					// Set to true rather than to a saved value.
					ClientConfig.enableTrainSound = true;
					client.field_1697 = runDir;
					client.method_1520().method_14447(List.of());
					client.method_1521().join();
					host.stop();
				}
			} catch (Exception e) {
				throw e instanceof RuntimeException runtime ? runtime : new IllegalStateException(e);
			}
		}

		private static List<String> sounds(List<Object> playing) {
			// Only class_1109 entries count, each named by its sound's id, such as "mtr:car_door".
			return playing.stream().filter(class_1109.class::isInstance).map(sound -> ((class_1109) sound).sound().method_14833().toString()).toList();
		}
	}
}
