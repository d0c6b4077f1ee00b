// Stand-in for the host rail mod's RenderVehicleHelper: whether a car's doorway can open where the car stands, that is
// whether there is a block (a platform) beside it, on the doorway's side of the car, at its floor.
package org.mtr.render;

import cn.garvelio.rte.mapping.holder.Box;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_638;
import org.mtr.core.tool.Vector;

public final class RenderVehicleHelper {
	private RenderVehicleHelper() {
	}

	public static boolean canOpenDoors(Box doorway, PositionAndRotation positionAndRotation) {
		final class_638 level = class_310.method_1551().field_1687;
		final double x = (doorway.getMinXMapped() + doorway.getMaxXMapped()) / 2;
		final Vector beside = positionAndRotation.transformForwards(new Vector(x + Math.signum(x), doorway.getMinYMapped() - 0.5, (doorway.getMinZMapped() + doorway.getMaxZMapped()) / 2), Vector::rotateX, Vector::rotateY, Vector::add);
		return level != null && !level.method_8320(new class_2338((int) Math.floor(beside.x), (int) Math.floor(beside.y), (int) Math.floor(beside.z))).method_26215();
	}
}
