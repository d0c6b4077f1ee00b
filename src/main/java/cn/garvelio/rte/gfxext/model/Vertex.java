package cn.garvelio.rte.gfxext.model;

import org.joml.Vector3f;

/**
 * One vertex of a raw mesh: position, normal and texture coordinates.
 */
public class Vertex {
    public final Vector3f position;
    public final Vector3f normal;
    public float u, v;

    public Vertex(Vector3f position, Vector3f normal, float u, float v) {
        this.position = position;
        this.normal = normal;
        this.u = u;
        this.v = v;
    }

    public Vertex copy() {
        return new Vertex(new Vector3f(position), new Vector3f(normal), u, v);
    }
}
