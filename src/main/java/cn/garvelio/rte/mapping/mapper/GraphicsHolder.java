package cn.garvelio.rte.mapping.mapper;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_765;

/**
 * The pose stack and buffers of one draw, and the vertex sink chosen for it.
 */
public final class GraphicsHolder {
    public final class_4587 matrixStack;
    public final class_4597 vertexConsumerProvider;
    private class_4588 vertexConsumer;

    public GraphicsHolder(class_4587 matrixStack, class_4597 vertexConsumerProvider) {
        this.matrixStack = matrixStack;
        this.vertexConsumerProvider = vertexConsumerProvider;
    }

    /** Full block and sky light. */
    public static int getDefaultLight() {
        return class_765.field_32767;
    }

    public void createVertexConsumer(class_1921 renderLayer) {
        vertexConsumer = vertexConsumerProvider == null ? null : vertexConsumerProvider.method_23000(renderLayer);
    }

    public class_4588 getVertexConsumer() {
        return vertexConsumer;
    }

    public void translate(double x, double y, double z) {
        matrixStack.method_22904(x, y, z);
    }
}
