package cn.garvelio.rte.mapping.render.vertex;

import java.util.EnumMap;
import java.util.Map;

import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Where each vertex attribute comes from. Those sourced from the vertex buffer are packed in the
 * order of {@link VertexAttributeType}, and each vertex is padded to a multiple of four bytes;
 * the others are set per draw by a {@link VertexAttributeState}.
 */
public final class VertexAttributeMapping {
    public final Map<VertexAttributeType, VertexAttributeSource> sources;
    public final int strideVertex;
    public final int paddingVertex;
    private final Map<VertexAttributeType, Integer> pointers = new EnumMap<>(VertexAttributeType.class);

    public VertexAttributeMapping(Map<VertexAttributeType, VertexAttributeSource> sources) {
        this.sources = new EnumMap<>(sources);
        int offset = 0;
        for (VertexAttributeType type : VertexAttributeType.values()) {
            if (this.sources.get(type) == VertexAttributeSource.VERTEX_BUFFER) {
                pointers.put(type, offset);
                offset += type.byteSize;
            }
        }
        // Position, color, texture and normal take 27 bytes, padded to 28.
        paddingVertex = (4 - offset % 4) % 4;
        strideVertex = offset + paddingVertex;
    }

    /**
     * Points the bound vertex array's attributes at the vertex buffer bound to GL_ARRAY_BUFFER;
     * the other attributes stay disabled, so their current values apply.
     */
    public void setupAttributesToVertexArray() {
        for (VertexAttributeType type : VertexAttributeType.values()) {
            final Integer pointer = pointers.get(type);
            if (pointer == null) {
                continue;
            }
            GL20.glEnableVertexAttribArray(type.location);
            if (type.integer) {
                GL30.glVertexAttribIPointer(type.location, type.size, type.glType, strideVertex, pointer);
            } else {
                GL20.glVertexAttribPointer(type.location, type.size, type.glType, type.normalized, strideVertex, pointer);
            }
        }
    }
}
