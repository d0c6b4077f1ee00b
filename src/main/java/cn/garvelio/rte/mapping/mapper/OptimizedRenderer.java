package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.Matrix4f;
import cn.garvelio.rte.mapping.render.batch.BatchManager;
import cn.garvelio.rte.mapping.render.shader.ShaderManager;
import cn.garvelio.rte.mapping.render.tool.Utilities;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeState;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

/**
 * Queues optimized models where the graphics holder's pose places them, at the light given, and
 * draws the queued models through the batch manager at the end of the frame.
 */
public final class OptimizedRenderer {
    private final BatchManager batchManager = new BatchManager();
    private final ShaderManager shaderManager = new ShaderManager();
    private int previousVertexArray;
    private int previousArrayBuffer;

    public static boolean hasOptimizedRendering() {
        return Utilities.canUseCustomShader();
    }

    /** Models are about to be uploaded: the bindings that their upload changes are kept. */
    public void beginReload() {
        if (hasOptimizedRendering()) {
            previousVertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
            previousArrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        }
    }

    public void finishReload() {
        if (hasOptimizedRendering()) {
            GL30.glBindVertexArray(previousVertexArray);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, previousArrayBuffer);
        }
    }

    public void queue(OptimizedModel optimizedModel, GraphicsHolder graphicsHolder, int light) {
        final VertexAttributeState vertexAttributeState = new VertexAttributeState().setLightmapUV(light).setModelMatrix(new Matrix4f(new org.joml.Matrix4f(graphicsHolder.matrixStack.method_23760().method_23761())));
        optimizedModel.vertexArrays.forEach(vertexArray -> batchManager.queue(vertexArray, vertexAttributeState));
    }

    public void clear() {
        batchManager.clear();
    }

    /** Draws what was queued; without a GL context it is dropped. */
    public void render() {
        if (hasOptimizedRendering()) {
            batchManager.drawAll(shaderManager);
        } else {
            batchManager.clear();
        }
    }
}
