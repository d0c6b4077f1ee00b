package cn.garvelio.rte.client;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.data.TrainOnRail;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.simulation.Simulator;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Manual driving with the notch multiplier (VehicleManualNotchMixin, DrivingGuiRendererMixin,
 * VehicleExtensionSafeStopMixin): the player riding a train that may be driven by hand moves its notch with the forward
 * and back keys; with a multiplier of 2 the notch goes up to 14, each notch gives a tenth of the full acceleration, the
 * driving HUD shows the notch against 10 and EB from -14, and the safe stopping margin is 10 m.
 */
class ManualDrivingTest {
    private static final double ACCELERATION = 0.0000001;

    @Test
    void theDriversNotchReachesFourteenAndSetsTheAcceleration() {
        MixinHost.run(Notch.class);
    }

    @Test
    void theDrivingHudShowsTheNotchOnTheScaledRange() {
        MixinHost.run(Hud.class);
    }

    @Test
    void theSafeStoppingMarginScales() {
        MixinHost.run(SafeStop.class);
    }

    static class Notch implements Runnable {
        @Override
        public void run() {
            withTrain(20, (host, vehicle, huds) -> {
                final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
                press(host, 87, 7);
                assertEquals(7, vehicle.vehicleExtraData.getPowerLevel());
                assertEquals(0.7 * ACCELERATION, acceleration(host, simulator, vehicle), ACCELERATION * 1e-6);
                press(host, 87, 10);
                assertEquals(14, vehicle.vehicleExtraData.getPowerLevel());
                assertEquals(1.4 * ACCELERATION, acceleration(host, simulator, vehicle), ACCELERATION * 1e-6);
            });
        }
    }

    static class Hud implements Runnable {
        @Override
        public void run() {
            withTrain(20, (host, vehicle, huds) -> {
                press(host, 87, 10);
                assertTrue(shown(huds, "100%"));
                press(host, 83, 23);
                assertTrue(shown(huds, "-130%"));
                press(host, 83, 1);
                assertTrue(shown(huds, "EB"));
            });
        }
    }

    static class SafeStop implements Runnable {
        @Override
        public void run() {
            // the train's head stands 8 m before the end of its path, where it stops
            withTrain(36, (host, vehicle, huds) -> {
                RTEConfig.manualNotchMultiplier = 1;
                host.tick();
                assertFalse(shown(huds, "STOP"));
                RTEConfig.manualNotchMultiplier = 2;
                host.tick();
                assertTrue(shown(huds, "STOP"));
            });
        }
    }

    /** The key pressed that many times, then two ticks. */
    private static void press(ServerHost host, int key, int times) {
        for (int i = 0; i < times; i++) {
            class_304.press(key, true);
            class_304.press(key, false);
        }
        host.tick();
        host.tick();
    }

    /** The speed gained per millisecond of simulated time over a tick a while later. */
    private static double acceleration(ServerHost host, Simulator simulator, Vehicle vehicle) {
        final double speed = vehicle.getSpeed();
        final long millis = simulator.getCurrentMillis();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        host.tick();
        return (vehicle.getSpeed() - speed) / (simulator.getCurrentMillis() - millis);
    }

    /** Whether the last frame's HUD showed the text. */
    private static boolean shown(List<class_332> huds, String text) {
        return huds.get(huds.size() - 1).drawn.stream().anyMatch(drawn -> text.equals(drawn.what()));
    }

    private interface Check {
        void accept(ServerHost host, Vehicle vehicle, List<class_332> huds) throws Exception;
    }

    /** A train of two cars of that length that may be driven by hand, on a rail from x 0 to 80 at y 64, alice in its first car. */
    private static void withTrain(double carLength, Check check) {
        try {
            final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
            try {
                host.join("alice", 4);
                host.tick();
                RTEConfig.manualNotchMultiplier = 2;
                final List<class_332> huds = new ArrayList<>();
                HudRenderCallback.EVENT.register((context, tickCounter) -> huds.add(context));
                final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
                final Vehicle vehicle = TrainOnRail.add(simulator, ACCELERATION, true, new VehicleCar("car", carLength, 3, -7, 7, 0, 0), new VehicleCar("car", carLength, 3, -7, 7, 0, 0));
                class_310.method_1551().field_1724.method_5808(carLength * 1.5, 64, 0, 0, 0);
                // she rides it (its cars have no resource, whose floors she would board by)
                VehicleRidingMovement.setRiding(vehicle.getId());
                host.tick();
                check.accept(host, vehicle, huds);
            } finally {
                RTEConfig.manualNotchMultiplier = 1;
                host.stop();
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException runtime ? runtime : new IllegalStateException(e);
        }
    }
}
