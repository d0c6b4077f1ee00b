// Stand-in for the game's SingleQuadParticle / BillboardParticle (class_3940): a particle drawn as one camera-facing quad.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class class_3940 extends class_703 {
	protected float field_17867;

	protected class_3940(class_638 level, double x, double y, double z) {
		super(level, x, y, z);
		this.field_17867 = 0.1F * (field_3840.method_43057() * 0.5F + 0.5F) * 2.0F;
	}

	@Override
	public class_703 method_3087(float scale) {
		field_17867 *= scale;
		return super.method_3087(scale);
	}

	/** render: the quad at the particle's place between its last two ticks, turned to the camera, half its size across. */
	@Override
	public void method_3074(class_4588 consumer, class_4184 camera, float tickDelta) {
		final class_243 cam = camera.method_19326();
		final float x = (float) (field_3858 + (field_3874 - field_3858) * tickDelta - cam.field_1352);
		final float y = (float) (field_3838 + (field_3854 - field_3838) * tickDelta - cam.field_1351);
		final float z = (float) (field_3856 + (field_3871 - field_3856) * tickDelta - cam.field_1350);
		final Quaternionf rotation = camera.method_23767();
		final float size = method_18132(tickDelta);
		final int light = method_3068(tickDelta);
		final float[][] corners = {{1, -1, method_18134(), method_18136()}, {1, 1, method_18134(), method_18135()}, {-1, 1, method_18133(), method_18135()}, {-1, -1, method_18133(), method_18136()}};
		for (final float[] corner : corners) {
			// Each corner turns with the camera's rotation alone, unlike the game, whose quad also
			// turns by the particle's roll when that roll is not zero.
			final Vector3f at = new Vector3f(corner[0], corner[1], 0).rotate(rotation).mul(size).add(x, y, z);
			consumer.method_22912(at.x(), at.y(), at.z()).method_22913(corner[2], corner[3]).method_22915(field_3861, field_3842, field_3859, field_3841).method_60803(light);
		}
	}

	/** getQuadSize */
	public float method_18132(float tickDelta) {
		return field_17867;
	}

	protected abstract float method_18133();

	protected abstract float method_18134();

	protected abstract float method_18135();

	protected abstract float method_18136();
}
