package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

/**
 * A block entity renderer of the mod, made by the game's renderer factory from its context.
 */
public abstract class BlockEntityRenderer<T extends BlockEntityExtension> implements class_827<T> {

    protected BlockEntityRenderer(Argument argument) {
    }

    /** The game's render call, handed on with the pose stack and buffers held together. */
    @Override
    public final void method_3569(T blockEntity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        render(blockEntity, tickDelta, new GraphicsHolder(matrices, vertexConsumers), light, overlay);
    }

    public abstract void render(T blockEntity, float tickDelta, GraphicsHolder graphicsHolder, int light, int overlay);

    /**
     * Wraps the game's renderer context handed to a renderer factory.
     */
    public static final class Argument extends HolderBase<class_5614.class_5615> {

        public Argument(class_5614.class_5615 data) {
            super(data);
        }
    }
}
