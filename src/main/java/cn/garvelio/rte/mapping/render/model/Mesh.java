/*
 * Holds the GL buffers and material of one uploaded mesh; VertexArray reads all three, binding
 * both buffers into its vertex array and keeping the material for batching, while the buffers stay
 * the mesh's own.
 */
package cn.garvelio.rte.mapping.render.model;

import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.object.IndexBuffer;
import cn.garvelio.rte.mapping.render.object.VertexBuffer;

/**
 * An uploaded raw mesh: its vertex and index buffers and its material.
 */
public final class Mesh {
    public final VertexBuffer vertexBuffer;
    public final IndexBuffer indexBuffer;
    public final MaterialProperties materialProperties;

    public Mesh(VertexBuffer vertexBuffer, IndexBuffer indexBuffer, MaterialProperties materialProperties) {
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
        this.materialProperties = materialProperties;
    }
}
