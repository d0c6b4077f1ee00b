// Stand-in for the game's ItemRenderer (class_918): draws an item stack in a display context (a screen's slot, a hand,
// the ground) with its model's display transform. The stand-in bakes no item models from packs: every item's model is
// one without quads and with the identity transform, so only what mods draw in its place shows.
package net.minecraft;

public class class_918 {
	private static final class_1087 MISSING = () -> class_809.field_4301;

	/** getModel: the item's baked model. */
	public class_1087 method_4019(class_1799 stack, class_1937 level, class_1309 entity, int seed) {
		return MISSING;
	}

	/** renderStatic(stack, context, light, overlay, pose, buffers, level, seed): as placed in the world or a frame. */
	public void method_23178(class_1799 stack, class_811 context, int light, int overlay, class_4587 poseStack, class_4597 buffers, class_1937 level, int seed) {
		method_23177(null, stack, context, false, poseStack, buffers, level, light, overlay, seed);
	}

	/** renderStatic(entity, stack, context, leftHand, pose, buffers, level, light, overlay, seed): as held by the entity. */
	public void method_23177(class_1309 entity, class_1799 stack, class_811 context, boolean leftHand, class_4587 poseStack, class_4597 buffers, class_1937 level, int light, int overlay, int seed) {
		if (!stack.method_7960()) {
			method_23179(stack, context, leftHand, poseStack, buffers, light, overlay, method_4019(stack, level, entity, seed));
		}
	}

	/** render: the model under its display transform for the context, centred on the pose's origin. */
	public void method_23179(class_1799 stack, class_811 context, boolean leftHand, class_4587 poseStack, class_4597 buffers, int light, int overlay, class_1087 model) {
		if (stack.method_7960()) {
			return;
		}
		poseStack.method_22903();
		model.method_4709().method_3503(context).method_23075(leftHand, poseStack);
		poseStack.method_46416(-0.5F, -0.5F, -0.5F);
		final boolean direct = context == class_811.GUI || context == class_811.GROUND || context == class_811.FIXED;
		final class_1921 renderType = class_4696.method_23678(stack, direct);
		method_23182(model, stack, light, overlay, poseStack, direct ? method_29711(buffers, renderType, true, stack.method_7958()) : method_23181(buffers, renderType, true, stack.method_7958()));
		poseStack.method_22909();
	}

	/** renderModelLists: the model's quads into the consumer; the stand-in's models have none. */
	private void method_23182(class_1087 model, class_1799 stack, int light, int overlay, class_4587 poseStack, class_4588 consumer) {
	}

	/** getFoilBufferDirect: the render type's buffer (the stand-in draws no enchantment glint). */
	public static class_4588 method_29711(class_4597 buffers, class_1921 renderType, boolean solid, boolean foil) {
		return buffers.method_23000(renderType);
	}

	/** getFoilBuffer: likewise. */
	public static class_4588 method_23181(class_4597 buffers, class_1921 renderType, boolean solid, boolean foil) {
		return buffers.method_23000(renderType);
	}
}
