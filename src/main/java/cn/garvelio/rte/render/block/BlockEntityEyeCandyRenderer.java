package cn.garvelio.rte.render.block;

import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.block.BlockEyeCandy;
import cn.garvelio.rte.data.EyeCandyProperties;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.mapping.mapper.BlockEntityRenderer;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Draws eye candy blocks: the prefab's model at the block's centre, moved, turned and scaled as the block's settings
 * say, in full light when the block is set so. The game's block entity pass collects the models (in world space); the
 * level render takes the frame's list (exchange) and queues it to the draw scheduler (commit).
 */
public class BlockEntityEyeCandyRenderer<T extends BlockEyeCandy.BlockEntityEyeCandy> extends BlockEntityRenderer<T> {
    private static List<EyeCandyDraw> collecting = new ArrayList<>();
    private static List<EyeCandyDraw> drawing = new ArrayList<>();

    private record EyeCandyDraw(ModelCluster model, Matrix4f pose, int light) {
    }

    public BlockEntityEyeCandyRenderer(Argument argument) {
        super(argument);
    }

    @Override
    public void render(T blockEntity, float tickDelta, GraphicsHolder graphicsHolder, int light, int overlay) {
        final EyeCandyProperties properties = blockEntity.getProperties();
        if (properties == null || properties.model == null) return;
        final class_2338 pos = blockEntity.method_11016();
        final Matrix4f pose = Matrix4f.translation(pos.method_10263() + 0.5F, pos.method_10264(), pos.method_10260() + 0.5F);
        pose.translate(blockEntity.translateX, blockEntity.translateY, blockEntity.translateZ);
        pose.rotateY((float) Math.toRadians(blockEntity.rotateY));
        pose.rotateX((float) Math.toRadians(blockEntity.rotateX));
        pose.rotateZ((float) Math.toRadians(blockEntity.rotateZ));
        pose.scale(blockEntity.scaleX, blockEntity.scaleY, blockEntity.scaleZ);
        synchronized (BlockEntityEyeCandyRenderer.class) {
            collecting.add(new EyeCandyDraw(properties.model, pose, blockEntity.fullLight ? 0xF000F0 : light));
        }
    }

    /** Takes the eye candies collected this frame for drawing; the next frame collects anew. */
    public static synchronized void exchange() {
        drawing = collecting;
        collecting = new ArrayList<>();
    }

    /** Queues the frame's eye candies relative to the camera. */
    public static void commit(class_4587 poseStack, class_4597 vertexConsumers) {
        final class_243 camera = class_310.method_1551().field_1773.method_19418().method_19326();
        for (EyeCandyDraw draw : drawing) {
            final Matrix4f pose = Matrix4f.translation((float) -camera.field_1352, (float) -camera.field_1351, (float) -camera.field_1350);
            pose.multiply(draw.pose());
            RTEClient.drawScheduler.enqueue(draw.model(), pose, draw.light());
        }
        drawing = new ArrayList<>();
    }
}
