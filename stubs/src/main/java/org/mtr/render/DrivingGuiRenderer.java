// Stand-in for the host rail mod's DrivingGuiRenderer: the HUD of the player riding a vehicle that may be driven by hand:
// its notch (its power level), as EB from -7 down and otherwise as a percentage of the full notch 5, and STOP once the
// vehicle is past its safe stopping distance.
package org.mtr.render;

import net.minecraft.class_310;
import net.minecraft.class_332;
import org.mtr.client.MinecraftClientData;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.data.VehicleExtension;

public final class DrivingGuiRenderer {
	private DrivingGuiRenderer() {
	}

	public static void render(class_332 context) {
		for (final VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
			if (VehicleRidingMovement.isRiding(vehicle.getId()) && vehicle.vehicleExtraData.getIsManualAllowed()) {
				final int powerLevel = vehicle.vehicleExtraData.getPowerLevel();
				context.method_25303(class_310.method_1551().field_1772, powerLevel <= -7 ? "EB" : powerLevel * 100 / 5 + "%", 8, context.method_51443() - 40, 0xFFFFFFFF);
				if (vehicle.isVehiclePastSafeStoppingDistance()) {
					context.method_25303(class_310.method_1551().field_1772, "STOP", 8, context.method_51443() - 50, 0xFFFF0000);
				}
			}
		}
	}
}
