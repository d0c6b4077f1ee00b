/*
 * A mesh pairs one MaterialProp with a flat vertex list. copy copies the material and calls copy
 * on each vertex into a new list. MaterialProp equality covers shader, texture and render type,
 * which lets RawModel key its meshes by it.
 */
package cn.garvelio.rte.gfxext.model;

import net.minecraft.class_2960;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Triangles that share one material, kept on the CPU (three vertices per face).
 */
public class RawMesh {
    public MaterialProp materialProp;
    public final List<Vertex> vertices = new ArrayList<>();

    public RawMesh(MaterialProp materialProp) {
        this.materialProp = materialProp;
    }

    public RawMesh copy() {
        RawMesh copy = new RawMesh(materialProp.copy());
        vertices.forEach(vertex -> copy.vertices.add(vertex.copy()));
        return copy;
    }

    /** How a mesh is drawn: shader, texture and render type. */
    public static class MaterialProp {
        public String shaderName;
        public class_2960 texture;
        /**
         * Defaults to "exterior"; ModelCluster puts meshes whose type contains "translucent" or
         * "glass" into its translucent parts.
         */
        public String renderType = "exterior";

        public MaterialProp(String shaderName, class_2960 texture) {
            this.shaderName = shaderName;
            this.texture = texture;
        }

        public MaterialProp copy() {
            MaterialProp copy = new MaterialProp(shaderName, texture);
            copy.renderType = renderType;
            return copy;
        }

        @Override
        public boolean equals(Object o) {
            // The fields are mutable, so changing one while the prop is a map key leaves the mesh
            // filed under its old hash; RawModel rebuilds its map after such edits.
            return o instanceof MaterialProp m && Objects.equals(shaderName, m.shaderName) && Objects.equals(texture, m.texture) && Objects.equals(renderType, m.renderType);
        }

        @Override
        public int hashCode() {
            return Objects.hash(shaderName, texture, renderType);
        }
    }
}
