// Stand-in for the game's ItemInHandRenderer / HeldItemRenderer (class_759): the items in the player's hands, drawn in
// front of the first-person camera (the player's main arm is the right one).
package net.minecraft;

public class class_759 {
	/** renderHandsWithItems: each hand's item at its side of the view, then the buffers drawn. */
	public void method_22976(float tickDelta, class_4587 poseStack, class_4597.class_4598 buffers, class_746 player, int light) {
		final class_310 client = class_310.method_1551();
		for (final class_1268 hand : class_1268.values()) {
			final class_1799 stack = player.method_5998(hand);
			if (!stack.method_7960()) {
				final boolean leftHand = hand == class_1268.field_5810;
				poseStack.method_22903();
				poseStack.method_46416((leftHand ? -1 : 1) * 0.56F, -0.52F, -0.72F);
				client.method_1480().method_23177(player, stack, leftHand ? class_811.FIRST_PERSON_LEFT_HAND : class_811.FIRST_PERSON_RIGHT_HAND, leftHand, poseStack, buffers, client.field_1687, light, class_4608.field_21444, player.method_5628());
				poseStack.method_22909();
			}
		}
		buffers.method_22993();
	}
}
