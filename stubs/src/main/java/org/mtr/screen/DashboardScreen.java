// Stand-in for the host rail mod's DashboardScreen: the dashboard of one transport mode, opened with the dashboard item:
// the map (WidgetMap) over the screen but its right column, ticked with it, and in that column an edit button for each
// siding of the client's network in that mode, which opens the siding's screen.
package org.mtr.screen;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;

public class DashboardScreen extends class_437 {
	private final TransportMode transportMode;
	private WidgetMap widgetMap;

	public DashboardScreen(TransportMode transportMode) {
		super(class_2561.method_43471("gui.mtr.dashboard"));
		this.transportMode = transportMode;
	}

	@Override
	protected void method_25426() {
		method_37067();
		widgetMap = method_37063(new WidgetMap(0, 0, field_22789 - 100, field_22790, transportMode));
		int y = 0;
		for (final Siding siding : MinecraftClientData.getInstance().sidings) {
			if (siding.isTransportMode(transportMode)) {
				method_37063(class_4185.method_46430(class_2561.method_43470(siding.getName()), button -> field_22787.method_1507(new SidingScreen(siding, this))).method_46434(field_22789 - 100, y, 100, 20).method_46431());
				y += 20;
			}
		}
	}

	@Override
	public void method_25393() {
		widgetMap.tick();
	}
}
