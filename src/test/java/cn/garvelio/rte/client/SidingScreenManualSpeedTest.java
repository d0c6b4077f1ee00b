/*
 * Boots a server host with player alice, adds a depot whose corners enclose one siding from x 0 to
 * 80 at y 64, and gives the siding a top manual speed of 93 km/h. It then opens the dashboard by
 * using its item and clicks the siding's button to reach the siding screen. The screen's drawn
 * text must include "93 km/h". A click 3% along the fifth slider and a key press with code 256
 * must leave the dashboard showing again and the server's siding holding 300 km/h. The speed is
 * set as 93/3600, which is 93 km/h in metres per millisecond (93000 m over 3600000 ms).
 */
package cn.garvelio.rte.client;

import cn.garvelio.rte.bridge.MtrBridge;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.junit.jupiter.api.Test;
import org.mtr.core.data.Depot;
import org.mtr.core.data.Position;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.simulation.Simulator;
import org.mtr.item.ItemDashboard;
import org.mtr.screen.DashboardScreen;
import org.mtr.screen.SidingScreen;
import org.mtr.screen.WidgetShorterSlider;
import standin.host.ServerHost;
import standin.host.mixin.MixinHost;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The host's siding screen, opened by a click on the dashboard's siding button, shows and saves the top manual speed in whole km/h up to 10000
 * (SidingScreenMixin): the siding on the server gets the speed the player set.
 */
class SidingScreenManualSpeedTest {
	@Test
	void theSidingScreenSetsTheManualSpeedInKilometersPerHour() {
		MixinHost.run(Inside.class);
	}

	static class Inside implements Runnable {
		@Override
		public void run() {
			try {
				final ServerHost host = ServerHost.boot(Files.createTempDirectory("world"));
				try {
					host.join("alice", 4);
					final Simulator simulator = MtrBridge.simulator(host.server.method_30002());
					final Depot depot = new Depot(TransportMode.TRAIN, simulator);
					depot.setCorners(new Position(-10, 0, -10), new Position(90, 100, 10));
					final Siding siding = new Siding(new Position(0, 64, 0), new Position(80, 64, 0), TransportMode.TRAIN, simulator);
					siding.setName("Siding 1");
					siding.setMaxManualSpeed(93 / 3600D);
					simulator.depots.add(depot);
					simulator.sidings.add(siding);
					simulator.sync();
					// The dashboard's button is found by the siding's name, so the synced data
					// gets a few ticks to arrive first.
					for (int i = 0; i < 3; i++) {
						host.tick();
					}

					// the dashboard item used in the air, then a left click on the siding's edit button
					final class_310 client = class_310.method_1551();
					client.field_1724.method_6122(class_1268.field_5808, new class_1799(new ItemDashboard(TransportMode.TRAIN, new class_1792.class_1793())));
					class_304.press(1, true);
					class_304.press(1, false);
					host.tick();
					final DashboardScreen dashboard = assertInstanceOf(DashboardScreen.class, client.field_1755);
					final class_4185 edit = dashboard.method_25396().stream().filter(class_4185.class::isInstance).map(class_4185.class::cast).filter(button -> button.method_25369().getString().equals("Siding 1")).findFirst().orElseThrow();
					// Button positions are in screen units while the mouse calls take window
					// units; this ratio converts one to the other, and the offset of 5 lands
					// inside the button.
					final double pixels = (double) client.method_22683().method_4480() / client.method_22683().method_4486();
					client.field_1729.method_1600(0, (edit.method_46426() + 5) * pixels, (edit.method_46427() + 5) * pixels);
					client.field_1729.method_1601(0, 0, 1, 0);
					// A press followed by a release makes the click.
					client.field_1729.method_1601(0, 0, 0, 0);
					final SidingScreen screen = assertInstanceOf(SidingScreen.class, client.field_1755);

					final class_332 graphics = new class_332(client);
					screen.method_25394(graphics, 0, 0, 0);
					assertTrue(graphics.drawn.stream().anyMatch(drawn -> "93 km/h".equals(drawn.what())));

					// the player clicks 3% along the top speed slider: 300 of 10000 km/h; Esc saves and goes back
					final List<WidgetShorterSlider> sliders = screen.method_25396().stream().filter(WidgetShorterSlider.class::isInstance).map(WidgetShorterSlider.class::cast).toList();
					// Found by its position in the screen's child list, so the order of the
					// screen's sliders decides which one is hit.
					final WidgetShorterSlider speed = sliders.get(4);
					speed.method_25402(speed.method_46426() + speed.method_25368() * 0.03, speed.method_46427() + 5, 0);
					screen.method_25404(256, 0, 0);
					host.tick();
					assertInstanceOf(DashboardScreen.class, client.field_1755);
					// Read back from the simulator's map by id, so the value checked is the one
					// the server holds.
					assertEquals(300 / 3600D, simulator.sidingIdMap.get(siding.getId()).getMaxManualSpeed(), 1E-9);
				} finally {
					host.stop();
					// Closes any open screen so the next test starts without one.
					class_310.method_1551().method_1507(null);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
