package cn.garvelio.rte.util;

import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.data.TrainOnRail;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.simulation.Simulator;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** With train collision on, the client player walking into a standing train's side stops at its wall (EntityMixin -> TrainCollisionManager). */
class TrainCollisionTest {
	@Test
	void walkingIntoAStandingTrainsSideStopsAtItsWall() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 0);
					// a twenty-metre car, three wide, at the head of its path along a rail at y 64 (too slow to move)
					final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
					TrainOnRail.add(simulator, 0.0000001, false, new VehicleCar("car", 20, 3, -7, 7, 0, 0));
					// the player walks from 3 m beside the car's middle toward its side, a quarter metre a tick
					final class_746 player = class_310.method_1551().field_1724;
					player.method_5814(10, 64, 3);
					for (int i = 0; i < 12; i++) {
						host.tick();
						final class_243 step = class_1297.method_20736(player, new class_243(0, 0, -0.25), player.method_5829(), class_310.method_1551().field_1687, List.of());
						player.method_5814(10, 64, player.method_23321() + step.field_1350);
					}
					assertTrue(player.method_23321() >= 1.5, "walked to z " + player.method_23321());
				} finally {
					host.stop();
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
