// Stand-in for the game's VertexConsumer (class_4588): takes vertices with their attributes; the sink decides what to keep.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
	class_4588 method_22912(float x, float y, float z);

	class_4588 method_1336(int red, int green, int blue, int alpha);

	class_4588 method_22913(float u, float v);

	class_4588 method_60796(int u, int v);

	class_4588 method_22921(int u, int v);

	class_4588 method_22914(float x, float y, float z);

	default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
		final Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
		return method_22912(v.x(), v.y(), v.z());
	}

	default class_4588 method_22915(float red, float green, float blue, float alpha) {
		return method_1336((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
	}

	default class_4588 method_39415(int argb) {
		return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
	}

	default class_4588 method_22922(int overlay) {
		return method_60796(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
	}

	default class_4588 method_60803(int light) {
		return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF);
	}

	default class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
		// The normal is transformed but never renormalised, unlike the game, which normalises it
		// when the pose's normals may be scaled.
		final Vector3f n = pose.method_23762().transform(new Vector3f(x, y, z));
		return method_22914(n.x(), n.y(), n.z());
	}
}
