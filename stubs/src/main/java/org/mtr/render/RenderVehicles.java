// Stand-in for the host rail mod's RenderVehicles: where a car is drawn relative to the camera (the riding offset moves the
// world around the riding player; camera shake is added).
package org.mtr.render;

import net.minecraft.class_243;
import org.mtr.core.tool.Vector;

public final class RenderVehicles {
	private RenderVehicles() {
	}

	public static PositionAndRotation getRenderPositionAndRotation(class_243 offsetVector, Double offsetRotation, PositionAndRotation ridingCarPositionAndRotation, PositionAndRotation absolutePositionAndRotation, class_243 cameraShakeOffset) {
		final double shakeX = cameraShakeOffset == null ? 0 : cameraShakeOffset.field_1352, shakeY = cameraShakeOffset == null ? 0 : cameraShakeOffset.field_1351, shakeZ = cameraShakeOffset == null ? 0 : cameraShakeOffset.field_1350;
		final Vector position = absolutePositionAndRotation.position;
		if (offsetVector == null) {
			return new PositionAndRotation(position.add(shakeX, shakeY, shakeZ), absolutePositionAndRotation.yaw, absolutePositionAndRotation.pitch, absolutePositionAndRotation.light);
		}
		final Vector relative = position.add(-offsetVector.field_1352, -offsetVector.field_1351, -offsetVector.field_1350).rotateY(offsetRotation == null ? 0 : offsetRotation).add(shakeX, shakeY, shakeZ);
		return new PositionAndRotation(relative, absolutePositionAndRotation.yaw + (offsetRotation == null ? 0 : offsetRotation), absolutePositionAndRotation.pitch, absolutePositionAndRotation.light);
	}
}
