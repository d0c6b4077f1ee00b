package cn.garvelio.rte.mapping.render.model;

import cn.garvelio.rte.mapping.holder.Vector3f;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.vertex.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vertices and faces of one material, before they are uploaded.
 */
public final class RawMesh {
    public final MaterialProperties materialProperties;
    public List<Vertex> vertices = new ArrayList<>();
    public List<Face> faces = new ArrayList<>();

    public RawMesh(MaterialProperties materialProperties) {
        this.materialProperties = materialProperties;
    }

    public boolean hasFaces() {
        return !faces.isEmpty();
    }

    /** Adds copies of the other mesh's vertices and its faces, their indices moved past this mesh's vertices. */
    public void append(RawMesh other) {
        final int offset = vertices.size();
        for (Vertex vertex : other.vertices) {
            vertices.add(vertex.copy());
        }
        for (Face face : other.faces) {
            final int[] indices = new int[face.vertices.length];
            for (int i = 0; i < indices.length; i++) {
                indices[i] = face.vertices[i] + offset;
            }
            faces.add(new Face(indices));
        }
    }

    /** Merges equal vertices into one, and drops faces that lose a corner to the merge. */
    public void distinct() {
        final List<Vertex> distinctVertices = new ArrayList<>();
        final Map<Vertex, Integer> indices = new HashMap<>();
        final int[] remap = new int[vertices.size()];
        for (int i = 0; i < vertices.size(); i++) {
            remap[i] = indices.computeIfAbsent(vertices.get(i), vertex -> {
                distinctVertices.add(vertex);
                return distinctVertices.size() - 1;
            });
        }
        final List<Face> distinctFaces = new ArrayList<>();
        for (Face face : faces) {
            final int[] newIndices = new int[face.vertices.length];
            boolean degenerate = false;
            for (int i = 0; i < newIndices.length; i++) {
                newIndices[i] = remap[face.vertices[i]];
                for (int j = 0; j < i; j++) {
                    degenerate |= newIndices[j] == newIndices[i];
                }
            }
            if (!degenerate) {
                distinctFaces.add(new Face(newIndices));
            }
        }
        vertices = distinctVertices;
        faces = distinctFaces;
    }

    /** Splits faces of more than three vertices into triangle fans. */
    public void triangulate() {
        final List<Face> triangles = new ArrayList<>();
        for (Face face : faces) {
            for (int i = 2; i < face.vertices.length; i++) {
                triangles.add(new Face(new int[]{face.vertices[0], face.vertices[i - 1], face.vertices[i]}));
            }
        }
        faces = triangles;
    }

    /** Gives the vertices without a normal the normal of the first face they are in. */
    public void generateNormals() {
        for (Face face : faces) {
            if (face.vertices.length < 3) {
                continue;
            }
            final org.joml.Vector3f a = vertices.get(face.vertices[0]).position.data;
            final org.joml.Vector3f edge1 = new org.joml.Vector3f(vertices.get(face.vertices[1]).position.data).sub(a);
            final org.joml.Vector3f edge2 = new org.joml.Vector3f(vertices.get(face.vertices[2]).position.data).sub(a);
            final org.joml.Vector3f normal = edge1.cross(edge2);
            if (normal.lengthSquared() == 0) {
                continue;
            }
            normal.normalize();
            for (int index : face.vertices) {
                final Vertex vertex = vertices.get(index);
                if (vertex.normal.data.lengthSquared() == 0) {
                    vertex.normal = new Vector3f(new org.joml.Vector3f(normal));
                }
            }
        }
    }

    /** Moves every vertex by the matrix, and turns the normals with it. */
    public void applyMatrix(org.joml.Matrix4f matrix) {
        for (Vertex vertex : vertices) {
            matrix.transformPosition(vertex.position.data);
            matrix.transformDirection(vertex.normal.data);
        }
    }
}
