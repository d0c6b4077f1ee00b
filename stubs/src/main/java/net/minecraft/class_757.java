// Stand-in for the game's GameRenderer (class_757): the built-in shaders by name; the renderer's camera; the frame's render,
// which draws the level from the camera at the client's camera entity (the player).
package net.minecraft;

public class class_757 {
	private static final class_5944 POSITION_COLOR = new class_5944("position_color");
	private static final class_5944 RENDERTYPE_LINES = new class_5944("rendertype_lines");
	private static final class_5944 POSITION_TEX = new class_5944("position_tex");
	private static final class_5944 POSITION_TEX_COLOR = new class_5944("position_tex_color");
	private final class_4184 camera = new class_4184();

	public static class_5944 method_34540() {
		return POSITION_COLOR;
	}

	public static class_5944 method_34535() {
		return RENDERTYPE_LINES;
	}

	public static class_5944 method_34542() {
		return POSITION_TEX;
	}

	public static class_5944 method_34543() {
		return POSITION_TEX_COLOR;
	}

	public class_4184 method_19418() {
		return camera;
	}

	private final class_765 lightTexture = new class_765();

	/** render: the level when in one (the screen is drawn over it by the client). */
	public void method_3192(class_9779 deltaTracker, boolean renderLevel) {
		final class_310 client = class_310.method_1551();
		if (renderLevel && client.field_1687 != null && client.method_1560() != null) {
			method_3188(deltaTracker);
		}
	}

	/** renderLevel: places the camera, builds the view rotation and the perspective projection, and renders the level. */
	public void method_3188(class_9779 deltaTracker) {
		final class_310 client = class_310.method_1551();
		final float tickDelta = deltaTracker.method_60637(true);
		camera.method_19321(client.field_1687, client.method_1560(), false, false, tickDelta);
		final class_1041 window = client.method_22683();
		final org.joml.Matrix4f projection = new org.joml.Matrix4f().perspective((float) Math.toRadians(client.field_1690.method_41808().method_41753()),
				(float) window.method_4489() / window.method_4506(), 0.05F, client.field_1690.method_42503().method_41753() * 64F);
		final org.joml.Matrix4f frustum = new org.joml.Matrix4f().rotation(new org.joml.Quaternionf(camera.method_23767()).conjugate());
		com.mojang.blaze3d.systems.RenderSystem.setProjectionMatrix(projection, null);
		com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().pushMatrix().mul(frustum);
		client.field_1769.method_22710(deltaTracker, true, camera, this, lightTexture, frustum, projection);
		com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().popMatrix();
	}
}
