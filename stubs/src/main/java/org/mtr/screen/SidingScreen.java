// Stand-in for the host rail mod's SidingScreen: a siding's settings as sliders (acceleration and deceleration in
// 0.1 m/s², dwell time in seconds, most vehicles at once with 0 for no limit, top manual speed in steps of 5 km/h), set
// from the siding when the screen opens; on closing, if the player moved a slider, the siding takes the sliders' values
// and is sent to the server.
package org.mtr.screen;

import net.minecraft.class_437;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Depot;
import org.mtr.core.data.Siding;
import org.mtr.core.operation.UpdateDataRequest;
import org.mtr.packet.PacketUpdateData;
import org.mtr.registry.RegistryClient;

public class SidingScreen extends SavedRailScreenBase<Siding, Depot> {
	private static final int SLIDER_WIDTH = 200;
	private static final int SPEED_STEP_KILOMETERS_PER_HOUR = 5;
	private boolean changed;
	private final WidgetShorterSlider sliderAcceleration = new WidgetShorterSlider(0, SLIDER_WIDTH, 50, value -> value / 10F + " m/s²", value -> changed = true);
	private final WidgetShorterSlider sliderDeceleration = new WidgetShorterSlider(0, SLIDER_WIDTH, 50, value -> value / 10F + " m/s²", value -> changed = true);
	private final WidgetShorterSlider sliderDwellTime = new WidgetShorterSlider(0, SLIDER_WIDTH, 120, value -> value + " s", value -> changed = true);
	private final WidgetShorterSlider sliderMaxVehicles = new WidgetShorterSlider(0, SLIDER_WIDTH, 100, value -> value == 0 ? "-" : String.valueOf(value), value -> changed = true);
	private final WidgetShorterSlider sliderMaxManualSpeed = new WidgetShorterSlider(0, SLIDER_WIDTH, 60, SidingScreen::speedSliderFormatter, value -> changed = true);

	public SidingScreen(Siding siding, class_437 previousScreen) {
		super(siding, previousScreen);
	}

	@Override
	protected void method_25426() {
		method_37067();
		int y = 20;
		for (final WidgetShorterSlider slider : new WidgetShorterSlider[]{sliderAcceleration, sliderDeceleration, sliderDwellTime, sliderMaxVehicles, sliderMaxManualSpeed}) {
			slider.method_46421((field_22789 - SLIDER_WIDTH) / 2);
			slider.method_46419(y);
			method_37063(slider);
			y += 24;
		}
		// the siding's accelerations are in m/ms²
		sliderAcceleration.setValue((int) Math.round(savedRailBase.getAcceleration() * 1E7));
		sliderDeceleration.setValue((int) Math.round(savedRailBase.getDeceleration() * 1E7));
		sliderDwellTime.setValue((int) (savedRailBase.getDwellTime() / 1000));
		sliderMaxVehicles.setValue((int) Math.max(0, savedRailBase.getMaxVehicles()));
		sliderMaxManualSpeed.setValue((int) Math.round(savedRailBase.getMaxManualSpeed() * 3600 / SPEED_STEP_KILOMETERS_PER_HOUR));
	}

	@Override
	public void method_25419() {
		if (changed) {
			savedRailBase.setAcceleration(Math.max(1, sliderAcceleration.getIntValue()) / 1E7);
			savedRailBase.setDeceleration(Math.max(1, sliderDeceleration.getIntValue()) / 1E7);
			savedRailBase.setDwellTime(sliderDwellTime.getIntValue() * 1000L);
			savedRailBase.setMaxVehicles(sliderMaxVehicles.getIntValue() == 0 ? -1 : sliderMaxVehicles.getIntValue());
			// the siding's speed is in m/ms
			savedRailBase.setMaxManualSpeed(sliderMaxManualSpeed.getIntValue() * SPEED_STEP_KILOMETERS_PER_HOUR / 3600D);
			RegistryClient.sendPacketToServer(new PacketUpdateData(new UpdateDataRequest(MinecraftClientData.getInstance()).addSiding(savedRailBase)));
		}
		super.method_25419();
	}

	private static String speedSliderFormatter(int amount) {
		return amount * SPEED_STEP_KILOMETERS_PER_HOUR + " km/h";
	}
}
