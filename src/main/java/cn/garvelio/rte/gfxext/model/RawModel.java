/*
 * Meshes are merged by material: append folds a mesh into the entry with an equal MaterialProp,
 * copying the prop and the vertices. The transform methods mutate vertex data in place.
 * setAllRenderType and replaceTexture change key fields, so they rebuild the map through append,
 * merging meshes that now share a material.
 */
package cn.garvelio.rte.gfxext.model;

import cn.garvelio.rte.gfx.math.Vector3f;

import net.minecraft.class_2960;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Quaternionf;

/**
 * A model as parsed from a file: its meshes keyed by material. Transforms change it in place.
 */
public class RawModel {
    public final Map<RawMesh.MaterialProp, RawMesh> meshList = new LinkedHashMap<>();

    /** Adds the mesh's faces to the mesh of the same material (a copy, the source is kept). */
    public void append(RawMesh mesh) {
        // For example, appending meshes with equal props of 3 and 6 vertices leaves one entry of
        // 9.
        meshList.computeIfAbsent(mesh.materialProp, prop -> new RawMesh(prop.copy())).vertices.addAll(mesh.copy().vertices);
    }

    public RawModel copy() {
        RawModel copy = new RawModel();
        meshList.values().forEach(copy::append);
        return copy;
    }

    public void applyTranslation(float x, float y, float z) {
        meshList.values().forEach(mesh -> mesh.vertices.forEach(vertex -> vertex.position.add(x, y, z)));
    }

    public void applyRotation(Vector3f axis, float degrees) {
        // The angle is in degrees. The same quaternion also turns the normals, which keep their
        // length because a rotation neither moves nor scales them.
        Quaternionf rotation = new Quaternionf().rotationAxis((float) Math.toRadians(degrees), axis.x(), axis.y(), axis.z());
        meshList.values().forEach(mesh -> mesh.vertices.forEach(vertex -> {
            rotation.transform(vertex.position);
            rotation.transform(vertex.normal);
        }));
    }

    public void applyUVMirror(boolean u, boolean v) {
        meshList.values().forEach(mesh -> mesh.vertices.forEach(vertex -> {
            // Mirrors about 0.5, so u 0.25 becomes 0.75.
            if (u) vertex.u = 1 - vertex.u;
            if (v) vertex.v = 1 - vertex.v;
        }));
    }

    public void setAllRenderType(String renderType) {
        Map<RawMesh.MaterialProp, RawMesh> old = new LinkedHashMap<>(meshList);
        meshList.clear();
        old.values().forEach(mesh -> {
            // The old mesh's prop is edited before append, which then copies it as the new key.
            mesh.materialProp.renderType = renderType;
            append(mesh);
        });
    }

    public void replaceTexture(String name, class_2960 texture) {
        Map<RawMesh.MaterialProp, RawMesh> old = new LinkedHashMap<>(meshList);
        meshList.clear();
        old.values().forEach(mesh -> {
            // Matches by path suffix, so "a.png" also matches "xa.png"; a mesh with no texture is
            // left as it is.
            if (mesh.materialProp.texture != null && mesh.materialProp.texture.method_12832().endsWith(name)) {
                mesh.materialProp.texture = texture;
            }
            append(mesh);
        });
    }
}
