package cn.garvelio.rte.mapping.render.batch;

import cn.garvelio.rte.mapping.render.object.VertexArray;
import cn.garvelio.rte.mapping.render.shader.ShaderManager;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draw calls queued during a frame, by material, and drawn together at its end: the opaque
 * materials first, then the translucent ones, each call in the order it was queued.
 */
public final class BatchManager {
    private final Map<MaterialProperties, List<RenderCall>> opaqueBatches = new LinkedHashMap<>();
    private final Map<MaterialProperties, List<RenderCall>> translucentBatches = new LinkedHashMap<>();

    public void queue(VertexArray vertexArray, VertexAttributeState vertexAttributeState) {
        final MaterialProperties materialProperties = vertexArray.materialProperties;
        (materialProperties.translucent ? translucentBatches : opaqueBatches).computeIfAbsent(materialProperties, key -> new ArrayList<>()).add(new RenderCall(vertexArray, vertexAttributeState));
    }

    public void drawAll(ShaderManager shaderManager) {
        drawBatch(opaqueBatches, shaderManager);
        drawBatch(translucentBatches, shaderManager);
    }

    /** Forgets the queued calls without drawing them. */
    public void clear() {
        opaqueBatches.clear();
        translucentBatches.clear();
    }

    private static void drawBatch(Map<MaterialProperties, List<RenderCall>> batches, ShaderManager shaderManager) {
        batches.forEach((materialProperties, renderCalls) -> {
            shaderManager.setupShaderBatchState(materialProperties);
            renderCalls.forEach(RenderCall::draw);
            shaderManager.cleanupShaderBatchState();
        });
        batches.clear();
    }

    private static final class RenderCall {
        private final VertexArray vertexArray;
        private final VertexAttributeState vertexAttributeState;

        private RenderCall(VertexArray vertexArray, VertexAttributeState vertexAttributeState) {
            this.vertexArray = vertexArray;
            this.vertexAttributeState = vertexAttributeState;
        }

        /** The material's values are set after the call's own, so they take precedence. */
        private void draw() {
            vertexArray.bind();
            vertexAttributeState.apply();
            vertexArray.materialProperties.vertexAttributeState.apply();
            vertexArray.draw();
        }
    }
}
