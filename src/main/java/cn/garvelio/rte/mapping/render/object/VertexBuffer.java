package cn.garvelio.rte.mapping.render.object;

import java.io.Closeable;
import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL15;
import org.lwjgl.system.MemoryUtil;

/**
 * A GL buffer of vertex data.
 */
public final class VertexBuffer implements Closeable {
    public final int id;

    public VertexBuffer() {
        id = GL15.glGenBuffers();
    }

    /**
     * Uploads the whole buffer, whatever its position, so a buffer just written can be passed
     * without flipping it.
     */
    public void upload(ByteBuffer data, int usage) {
        upload(id, data, usage);
    }

    /** Through the array buffer binding, which is put back after. */
    static void upload(int id, ByteBuffer data, int usage) {
        final int previous = GL15.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, id);
        GL15.nglBufferData(GL15.GL_ARRAY_BUFFER, data.capacity(), MemoryUtil.memAddress0(data), usage);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, previous);
    }

    @Override
    public void close() {
        GL15.glDeleteBuffers(id);
    }
}
