// Stand-in for the host rail mod's IDrawing: writes a textured quad (four corners, relative to the offset) with its face's
// normal, colour and light.
package org.mtr.client;

import net.minecraft.class_243;
import net.minecraft.class_2350;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

public interface IDrawing {
	static void drawTexture(class_4587 matrixStack, class_4588 vertexConsumer, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, double x4, double y4, double z4,
			class_243 offset, float u1, float v1, float u2, float v2, class_2350 facing, int color, int light) {
		final double[][] corners = {{x1, y1, z1, u2, v1}, {x2, y2, z2, u2, v2}, {x3, y3, z3, u1, v2}, {x4, y4, z4, u1, v1}};
		for (final double[] corner : corners) {
			vertexConsumer.method_22918(matrixStack.method_23760().method_23761(), (float) (corner[0] - offset.field_1352), (float) (corner[1] - offset.field_1351), (float) (corner[2] - offset.field_1350))
					.method_39415(color).method_22913((float) corner[3], (float) corner[4]).method_22922(class_4608.field_21444).method_60803(light)
					.method_22914(facing.method_10163().method_10263(), facing.method_10163().method_10264(), facing.method_10163().method_10260());
		}
	}
}
