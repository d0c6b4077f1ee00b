package cn.garvelio.rte.mapping.render.model;

/**
 * One face of a raw mesh: the indices of its vertices in the mesh, in winding order.
 */
public final class Face {
    public int[] vertices;

    public Face(int[] vertices) {
        this.vertices = vertices;
    }
}
