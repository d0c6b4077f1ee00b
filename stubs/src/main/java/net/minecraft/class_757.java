// Stand-in for the game's GameRenderer (class_757): the built-in shaders by name; the renderer's camera; the frame's render,
// which picks the crosshair target and draws the level from the camera at the client's camera entity (the player), the
// held items in first person and the HUD.
package net.minecraft;

public class class_757 {
	private static final class_5944 POSITION_COLOR = new class_5944("position_color");
	private static final class_5944 RENDERTYPE_LINES = new class_5944("rendertype_lines");
	private static final class_5944 POSITION_TEX = new class_5944("position_tex");
	private static final class_5944 POSITION_TEX_COLOR = new class_5944("position_tex_color");
	private final class_4184 camera = new class_4184();
	private final class_759 itemInHandRenderer = new class_759();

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

	/** render: the level when in one, and the HUD over it unless hidden (the screen is drawn over them by the client). */
	public void method_3192(class_9779 deltaTracker, boolean renderLevel) {
		final class_310 client = class_310.method_1551();
		if (renderLevel && client.field_1687 != null && client.method_1560() != null) {
			method_3188(deltaTracker);
			if (!client.field_1690.field_1842) {
				client.field_1705.method_1753(new class_332(client), deltaTracker);
			}
		}
	}

	/** renderLevel: picks the crosshair target, places the camera, builds the view rotation and the perspective projection, and renders the level. */
	public void method_3188(class_9779 deltaTracker) {
		final class_310 client = class_310.method_1551();
		final float tickDelta = deltaTracker.method_60637(true);
		method_3190(tickDelta);
		camera.method_19321(client.field_1687, client.method_1560(), false, false, tickDelta);
		final class_1041 window = client.method_22683();
		final org.joml.Matrix4f projection = new org.joml.Matrix4f().perspective((float) Math.toRadians(client.field_1690.method_41808().method_41753()),
				(float) window.method_4489() / window.method_4506(), 0.05F, client.field_1690.method_42503().method_41753() * 64F);
		final org.joml.Matrix4f frustum = new org.joml.Matrix4f().rotation(new org.joml.Quaternionf(camera.method_23767()).conjugate());
		com.mojang.blaze3d.systems.RenderSystem.setProjectionMatrix(projection, null);
		com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().pushMatrix().mul(frustum);
		client.field_1769.method_22710(deltaTracker, true, camera, this, lightTexture, frustum, projection);
		com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().popMatrix();
		method_3172(camera, tickDelta);
	}

	/** pick: the crosshair target, the block the camera entity looks at within the player's reach (4.5 blocks, 5 in creative), else a miss. */
	public void method_3190(float tickDelta) {
		final class_310 client = class_310.method_1551();
		client.field_1765 = client.method_1560().method_5745(client.field_1724 != null && client.field_1724.method_7337() ? 5 : 4.5, tickDelta, false);
	}

	/** renderItemInHand: the held items, in first person when the camera follows the player. */
	private void method_3172(class_4184 camera, float tickDelta) {
		final class_310 client = class_310.method_1551();
		if (!camera.method_19333() && client.field_1724 != null && client.method_1560() == client.field_1724 && !client.field_1690.field_1842) {
			itemInHandRenderer.method_22976(tickDelta, new class_4587(), client.method_22940().method_23000(), client.field_1724, class_761.method_23794(client.field_1687, client.field_1724.method_24515()));
		}
	}
}
