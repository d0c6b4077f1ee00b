// Stand-in for the game's Frustum (class_4604): what the camera sees, from the view and projection matrices (JOML's
// frustum test, as the game does).
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class class_4604 {
	private final FrustumIntersection intersection = new FrustumIntersection();
	private final org.joml.Vector3f forward = new org.joml.Vector3f(0, 0, -1);
	private double camX, camY, camZ;

	/** The stand-in's default: a frustum that sees everything (no matrices yet). */
	public class_4604() {
		intersection.set(new Matrix4f().ortho(-1e7F, 1e7F, -1e7F, 1e7F, -1e7F, 1e7F));
	}

	public class_4604(Matrix4f frustum, Matrix4f projection) {
		intersection.set(new Matrix4f(projection).mul(frustum));
		frustum.positiveZ(forward).negate();
	}

	/** setPosition: the camera the boxes are tested relative to. */
	public void method_23088(double x, double y, double z) {
		camX = x;
		camY = y;
		camZ = z;
	}

	/** isVisible */
	public boolean method_23093(class_238 box) {
		return intersection.testAab((float) (box.field_1323 - camX), (float) (box.field_1322 - camY), (float) (box.field_1321 - camZ), (float) (box.field_1320 - camX), (float) (box.field_1325 - camY), (float) (box.field_1324 - camZ));
	}

	/** offsetToFullyIncludeCameraCube: steps the frustum back along the view, 4 blocks a step, until the camera's cube of that size is inside. */
	public class_4604 method_38557(int size) {
		final double x = Math.floor(camX / size) * size, y = Math.floor(camY / size) * size, z = Math.floor(camZ / size) * size;
		final double maxX = Math.ceil(camX / size) * size, maxY = Math.ceil(camY / size) * size, maxZ = Math.ceil(camZ / size) * size;
		while (intersection.intersectAab((float) (x - camX), (float) (y - camY), (float) (z - camZ), (float) (maxX - camX), (float) (maxY - camY), (float) (maxZ - camZ)) != FrustumIntersection.INSIDE) {
			camX -= forward.x() * 4;
			camY -= forward.y() * 4;
			camZ -= forward.z() * 4;
		}
		return this;
	}
}
