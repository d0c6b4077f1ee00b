/*
 * Replaces method_23179 item rendering for block items whose block is a BlockEyeCandy and whose
 * BlockEntityTag names a prefabId registered in EyeCandyRegistry. A registered baked item model is
 * drawn through the shadowed method_23182 with the usual pose-stack transforms. Otherwise a
 * ModelCluster with its itemTransform is either drawn at once via drawScheduler.drawAlone or
 * queued with drawScheduler.enqueue, depending on the transform context. Each early return leaves
 * the stack to the original renderer, while each drawing path pushes and pops the pose stack once
 * and cancels the original call.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.compat.MatrixCompat;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.data.EyeCandyRegistry;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.util.DrawContext;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.integration.BufferSourceProxy;

import net.minecraft.class_1087;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4696;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_918.class)
public abstract class ItemRendererMixin {
	/**
	 * Shadow of the target's private method_23182, called below with the eye-candy baked model in
	 * place of the item's own model.
	 */
	@Shadow
	private void method_23182(class_1087 bakedModel, class_1799 stack, int light, int overlay,
							  class_4587 matrixStack, class_4588 vertexConsumer) {
		throw new AssertionError();
	}

	@Inject(
			method = "method_23179",
			cancellable = true,
			at = @At("HEAD")
	)
	private void rte$renderEyeCandyItem(
			class_1799 itemStack, class_811 transformType,
			boolean leftHand, class_4587 poseStack,
			class_4597 buffer, int combinedLight, int combinedOverlay,
			class_1087 model, CallbackInfo ci
	) {
		if (itemStack.method_7960()) {
			return;
		}

		if (!(itemStack.method_7909() instanceof class_1747)) {
			return;
		}
		final class_1747 blockItem = (class_1747) itemStack.method_7909();

		final class_2248 block = blockItem.method_7711();
		if (!(block instanceof BlockEyeCandy)) {
			return;
		}

		final class_2487 tag = ItemData.getTagElement(itemStack, "BlockEntityTag");
		if (tag == null || !tag.method_10545("prefabId")) {
			return;
		}

		final EyeCandyProperties properties = EyeCandyRegistry.ELEMENTS.get(tag.method_10558("prefabId"));
		if (properties == null) {
			return;
		}

		// The enum constant's name drives all later branching, for example GUI, GROUND or FIXED
		// versus the hand and HEAD contexts.
		final String context = transformType.name();

		if (properties.itemBakedModel != null) {
			// direct picks the vertex consumer: an item shown in a GUI slot gets method_29711,
			// while one held in FIRST_PERSON_RIGHT_HAND gets method_23181.
			final boolean direct = context.equals("GUI") || context.equals("GROUND") || context.equals("FIXED");
			final class_1921 renderLayer = class_4696.method_23678(itemStack, direct);
			final class_4588 vertexConsumer = direct ? class_918.method_29711(buffer, renderLayer, true, itemStack.method_7958()) : class_918.method_23181(buffer, renderLayer, true, itemStack.method_7958());

			poseStack.method_22903();
			properties.itemBakedModel.method_4709().method_3503(transformType).method_23075(leftHand, poseStack);
			// The -0.5 shift on all three axes is applied after the model's own display transform,
			// so it acts in already-transformed space.
			poseStack.method_46416(-0.5f, -0.5f, -0.5f);
			method_23182(properties.itemBakedModel, itemStack, combinedLight, combinedOverlay, poseStack, vertexConsumer);
			poseStack.method_22909();

			ci.cancel();
			return;
		}

		// Without both a ModelCluster and its itemTransform, the item falls back to the original
		// renderer.
		if (properties.itemModel == null || properties.itemTransform == null) {
			return;
		}

		final ModelCluster modelCluster = properties.itemModel;

		poseStack.method_22903();
		// Uses the display transform of the incoming model argument, because properties has no
		// baked model on this path.
		model.method_4709().method_3503(transformType).method_23075(leftHand, poseStack);
		final Matrix4f worldSpaceMatrix = new Matrix4f(MatrixCompat.pose(poseStack)).copy();
		// worldSpaceMatrix is the pose after the display transform, moved by -0.5 on Y and then
		// multiplied by the prefab's itemTransform, in that order.
		worldSpaceMatrix.translate(0, -0.5f, 0);
		worldSpaceMatrix.mul(properties.itemTransform);

		// Hand and HEAD contexts count as screen space; GROUND and FIXED reach the enqueue branch
		// below, and GUI is drawn at once like held items.
		final boolean useScreenSpace =
				context.equals("FIRST_PERSON_LEFT_HAND") || context.equals("FIRST_PERSON_RIGHT_HAND") ||
						context.equals("THIRD_PERSON_LEFT_HAND") || context.equals("THIRD_PERSON_RIGHT_HAND") ||
						context.equals("HEAD");

		// GUI and held items are drawn immediately in screen space; everything else is queued
		if (context.equals("GUI") || useScreenSpace) {
			final DrawContext drawContext = new DrawContext();
			drawContext.drawWithBlaze = true;
			drawContext.screenSpace = true;

			RTEClient.drawScheduler.drawAlone(modelCluster, worldSpaceMatrix,
					combinedLight, combinedOverlay, new BufferSourceProxy(buffer), drawContext
			);
		} else {
			// Queued draws get only the matrix, light and overlay, not buffer, so they are not
			// written into this call's buffer source.
			RTEClient.drawScheduler.enqueue(modelCluster, worldSpaceMatrix,
					combinedLight, combinedOverlay
			);
		}
		// Popped only after the draw or enqueue call, since worldSpaceMatrix was read from the
		// pushed pose.
		poseStack.method_22909();
		ci.cancel();
	}
}
