package cn.garvelio.rte.mapping.render.object;

import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.model.Mesh;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeMapping;

import java.io.Closeable;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;

/**
 * A GL vertex array over one uploaded mesh: its vertex buffer's attributes as the mapping places
 * them, and its index buffer.
 */
public final class VertexArray implements Closeable {
    private int id;
    public final IndexBuffer indexBuffer;
    public final MaterialProperties materialProperties;

    public VertexArray(Mesh mesh, VertexAttributeMapping mapping) {
        indexBuffer = mesh.indexBuffer;
        materialProperties = mesh.materialProperties;
        final int previousArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        final int previousBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        id = GL30.glGenVertexArrays();
        GL30.glBindVertexArray(id);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, mesh.vertexBuffer.id);
        mapping.setupAttributesToVertexArray();
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.id);
        GL30.glBindVertexArray(previousArray);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, previousBuffer);
    }

    public void bind() {
        GL30.glBindVertexArray(id);
    }

    /** Draws the mesh's triangles with the vertex array bound. */
    public void draw() {
        GL11.glDrawElements(GL11.GL_TRIANGLES, indexBuffer.getVertexCount(), indexBuffer.indexType, 0L);
    }

    /** Deletes the vertex array; its buffers belong to the mesh. */
    @Override
    public void close() {
        if (id != 0) {
            GL30.glDeleteVertexArrays(id);
            id = 0;
        }
    }
}
