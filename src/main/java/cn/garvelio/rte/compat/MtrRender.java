package cn.garvelio.rte.compat;

import cn.garvelio.rte.mapping.holder.Direction;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.Vector3d;
import cn.garvelio.rte.mapping.mapper.GraphicsHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.mtr.render.QueuedRenderLayer;

/**
 * Queues textured draws for the host's render passes and draws textured quads into a graphics
 * holder.
 */
public final class MtrRender {
    /** One queued draw: the texture, whether translucent, its pass and what it draws. */
    public record Scheduled(Identifier texture, boolean translucent, QueuedRenderLayer layer, BiConsumer<GraphicsHolder, Vector3d> render) {
    }

    private static final List<Scheduled> QUEUE = new ArrayList<>();

    private MtrRender() {
    }

    public static void scheduleRender(Identifier texture, boolean translucent, QueuedRenderLayer layer, BiConsumer<GraphicsHolder, Vector3d> render) {
        synchronized (QUEUE) {
            QUEUE.add(new Scheduled(texture, translucent, layer, render));
        }
    }

    /** Runs the queued draws of one pass with the texture's render type, and forgets them. */
    public static void drawQueued(QueuedRenderLayer layer, GraphicsHolder graphicsHolder, Vector3d offset) {
        final List<Scheduled> draws = new ArrayList<>();
        synchronized (QUEUE) {
            QUEUE.removeIf(scheduled -> scheduled.layer == layer && draws.add(scheduled));
        }
        for (final Scheduled scheduled : draws) {
            graphicsHolder.createVertexConsumer(scheduled.translucent ? class_1921.method_23580(scheduled.texture.data) : class_1921.method_23576(scheduled.texture.data));
            scheduled.render.accept(graphicsHolder, offset);
        }
    }

    /** A quad of four corners (relative to the camera offset) with UVs from (u1, v1) to (u2, v2). */
    public static void drawTexture(GraphicsHolder graphicsHolder, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, double x4, double y4, double z4,
                                   Vector3d offset, float u1, float v1, float u2, float v2, Direction facing, int color, int light) {
        final class_4588 consumer = graphicsHolder.getVertexConsumer();
        if (consumer == null) return;
        final Matrix4f pose = graphicsHolder.matrixStack.method_23760().method_23761();
        final double ox = offset == null ? 0 : offset.data.field_1352, oy = offset == null ? 0 : offset.data.field_1351, oz = offset == null ? 0 : offset.data.field_1350;
        final double[][] corners = {{x1, y1, z1, u2, v2}, {x2, y2, z2, u2, v1}, {x3, y3, z3, u1, v1}, {x4, y4, z4, u1, v2}};
        final float nx = facing.data.method_10148(), ny = facing.data.method_10164(), nz = facing.data.method_10165();
        for (final double[] c : corners) {
            consumer.method_22918(pose, (float) (c[0] - ox), (float) (c[1] - oy), (float) (c[2] - oz)).method_39415(color).method_22913((float) c[3], (float) c[4]).method_22922(class_4608.field_21444).method_60803(light).method_22914(nx, ny, nz);
        }
    }
}
