package cn.garvelio.rte.mapping.render.object;

import java.io.Closeable;
import java.nio.ByteBuffer;

import org.lwjgl.opengl.GL15;

/**
 * A GL buffer of triangle indices, three per face.
 */
public final class IndexBuffer implements Closeable {
    public final int id;
    public final int indexType;
    private int faceCount;

    public IndexBuffer(int faceCount, int indexType) {
        this.faceCount = faceCount;
        this.indexType = indexType;
        id = GL15.glGenBuffers();
    }

    /**
     * Uploaded through the array buffer binding: an element array binding would change the vertex
     * array bound at the time.
     */
    public void upload(ByteBuffer data, int usage) {
        VertexBuffer.upload(id, data, usage);
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public int getVertexCount() {
        return faceCount * 3;
    }

    @Override
    public void close() {
        GL15.glDeleteBuffers(id);
    }
}
