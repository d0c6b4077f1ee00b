// Stand-in for the catenary addon's RenderCatenaryModel: draws a model node, a catenary pole with the arm that holds its
// wire, at its block, turned to the block's facing and the node's rotation. The addon is built on the mapping layer
// (here the mod's copy of it): the game's render call hands the pose and buffers on to render(node, tickDelta,
// GraphicsHolder, light, overlay). The stand-in has no model files: the pole and the arm to the wire's anchor are drawn
// as outlined boxes.
package top.mcmtr.mod.render;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_761;
import net.minecraft.class_827;
import org.joml.Quaternionf;
import top.mcmtr.core.data.OffsetPosition;
import top.mcmtr.mod.blocks.BlockCatenaryWithModel;

public class RenderCatenaryModel implements class_827<BlockCatenaryWithModel.BlockCatenaryWithModelEntity> {
	public RenderCatenaryModel(class_5614.class_5615 context) {
	}

	@Override
	public void method_3569(BlockCatenaryWithModel.BlockCatenaryWithModelEntity node, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
		render(node, tickDelta, new GraphicsHolder(matrices, vertexConsumers), light, overlay);
	}

	public void render(BlockCatenaryWithModel.BlockCatenaryWithModelEntity node, float tickDelta, GraphicsHolder graphicsHolder, int light, int overlay) {
		final class_4587 matrices = graphicsHolder.matrixStack;
		final OffsetPosition rotation = node.getRotation();
		final OffsetPosition anchor = node.getOffsetPosition();
		matrices.method_22903();
		matrices.method_46416(0.5F, 0, 0.5F);
		matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(-node.method_11010().method_11654(BlockCatenaryWithModel.FACING).method_10144() + rotation.y())));
		graphicsHolder.createVertexConsumer(class_1921.method_23594());
		class_761.method_22982(matrices, graphicsHolder.getVertexConsumer(), new class_238(-0.0625, 0, -0.0625, 0.0625, 1, 0.0625), 1, 1, 1, 1);
		class_761.method_22982(matrices, graphicsHolder.getVertexConsumer(), new class_238(Math.min(0, anchor.x()), 0.875 + Math.min(0, anchor.y()), -0.03125, Math.max(0, anchor.x()), 0.9375 + Math.max(0, anchor.y()), 0.03125), 1, 1, 1, 1);
		matrices.method_22909();
	}
}
