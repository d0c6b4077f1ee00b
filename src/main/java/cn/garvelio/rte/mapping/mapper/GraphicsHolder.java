package cn.garvelio.rte.mapping.mapper;

import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_765;
import net.minecraft.class_7833;

/**
 * The pose stack and buffers of one draw, and the vertex sink chosen for it; for a screen, its drawing context.
 */
public final class GraphicsHolder {
    public final class_4587 matrixStack;
    public final class_4597 vertexConsumerProvider;
    /** The screen's drawing context, or null outside a screen. */
    public final class_332 drawContext;
    private class_4588 vertexConsumer;

    public GraphicsHolder(class_4587 matrixStack, class_4597 vertexConsumerProvider) {
        this.matrixStack = matrixStack;
        this.vertexConsumerProvider = vertexConsumerProvider;
        this.drawContext = null;
    }

    public GraphicsHolder(class_332 drawContext) {
        this.matrixStack = drawContext.method_51448();
        this.vertexConsumerProvider = null;
        this.drawContext = drawContext;
    }

    /** Text on the screen in the game's font; there is no light on a screen. */
    public void drawText(String text, int x, int y, int color, boolean shadow, int light) {
        drawContext.method_51433(class_310.method_1551().field_1772, text, x, y, color, shadow);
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

    public void rotateZDegrees(float degrees) {
        matrixStack.method_22907(class_7833.field_40718.rotationDegrees(degrees));
    }
}
