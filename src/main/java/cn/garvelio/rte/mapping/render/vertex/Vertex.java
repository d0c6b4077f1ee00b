package cn.garvelio.rte.mapping.render.vertex;

import cn.garvelio.rte.mapping.holder.Vector3f;

import java.util.Objects;

/**
 * One vertex of a raw mesh. The color is packed with red in the lowest byte, as the vertex buffer
 * holds it; light is the block light in the low 16 bits and the sky light in the high ones.
 */
public final class Vertex {
    public Vector3f position;
    public int color = -1;
    public float u;
    public float v;
    public int light;
    public Vector3f normal = new Vector3f(new org.joml.Vector3f());

    public Vertex(Vector3f position) {
        this.position = position;
    }

    public Vertex copy() {
        final Vertex vertex = new Vertex(new Vector3f(new org.joml.Vector3f(position.data)));
        vertex.color = color;
        vertex.u = u;
        vertex.v = v;
        vertex.light = light;
        vertex.normal = new Vector3f(new org.joml.Vector3f(normal.data));
        return vertex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vertex vertex && color == vertex.color && u == vertex.u && v == vertex.v && light == vertex.light && position.data.equals(vertex.position.data) && normal.data.equals(vertex.normal.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(position.data, color, u, v, light, normal.data);
    }
}
