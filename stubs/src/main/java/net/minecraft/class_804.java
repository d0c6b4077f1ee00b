// Stand-in for the game's ItemTransform / Transformation (class_804): one display transform of an item model
// (rotation in degrees, translation, scale), applied to the pose before the model is drawn.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_804 {
	/** IDENTITY */
	public static final class_804 field_4284 = new class_804(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
	private final Vector3f rotation;
	private final Vector3f translation;
	private final Vector3f scale;

	public class_804(Vector3f rotation, Vector3f translation, Vector3f scale) {
		this.rotation = rotation;
		this.translation = translation;
		this.scale = scale;
	}

	/** apply: translates, rotates and scales the pose; for the left hand mirrored across x. */
	public void method_23075(boolean leftHand, class_4587 poseStack) {
		if (this == field_4284) {
			return;
		}
		final float mirror = leftHand ? -1 : 1;
		poseStack.method_46416(mirror * translation.x(), translation.y(), translation.z());
		poseStack.method_22907(new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x()), (float) Math.toRadians(mirror * rotation.y()), (float) Math.toRadians(mirror * rotation.z())));
		poseStack.method_22905(scale.x(), scale.y(), scale.z());
	}
}
