// Stand-in for the host rail mod's ItemDashboard: used on the client, it opens the dashboard of its transport mode.
package org.mtr.item;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import org.mtr.core.data.TransportMode;
import org.mtr.screen.DashboardScreen;

public class ItemDashboard extends class_1792 {
	private final TransportMode transportMode;

	public ItemDashboard(TransportMode transportMode, class_1793 settings) {
		super(settings);
		this.transportMode = transportMode;
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		if (world.method_8608()) {
			class_310.method_1551().method_1507(new DashboardScreen(transportMode));
		}
		return super.method_7836(world, user, hand);
	}
}
