// Stand-in for the game's BlockEntityRenderer (class_827): draws the block entities of one type, called by the level
// render for each block entity of that type near the camera.
package net.minecraft;

public interface class_827<T extends class_2586> extends net.minecraft.client.renderer.blockentity.BlockEntityRenderer<T> {
	/** render: at the block entity's position (the pose stack is moved there), with its packed light. */
	void method_3569(T blockEntity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);
}
