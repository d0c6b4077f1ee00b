package cn.garvelio.rte.gfxext.reuse;

import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.util.DrawContext;
import cn.garvelio.rte.gfxext.model.ModelCluster;

import net.minecraft.class_3300;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the model draws of one frame and hands them over together. Without a GPU here,
 * committing counts the draws and empties the queue.
 */
public class DrawScheduler {
    /** One queued draw of a model. */
    public record Draw(ModelCluster model, Matrix4f pose, int light, int overlay) {
    }

    private final List<Draw> queue = new ArrayList<>();
    /** Draws handed over by the last commit. */
    public int lastCommitted;

    public void enqueue(ModelCluster model, Matrix4f pose, int light) {
        enqueue(model, pose, light, 0);
    }

    public void enqueue(ModelCluster model, Matrix4f pose, int light, int overlay) {
        if (model != null) queue.add(new Draw(model, pose, light, overlay));
    }

    public List<Draw> queued() {
        return queue;
    }

    public void commitRaw(DrawContext drawContext) {
        lastCommitted = queue.size();
        queue.clear();
    }

    /** Shaders are compiled by the GPU driver, of which this build has none; the queue is kept. */
    public void reloadShaders(class_3300 resourceManager) {
    }
}
