package cn.garvelio.rte.mapping.render.model;

import cn.garvelio.rte.mapping.render.batch.MaterialProperties;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Raw meshes by material: meshes of the same material appended to one another.
 */
public final class RawModel {
    private final Map<MaterialProperties, RawMesh> meshList = new LinkedHashMap<>();

    public void append(RawMesh rawMesh) {
        getRawMesh(rawMesh.materialProperties).append(rawMesh);
    }

    /** The mesh of this material, made empty if there is none yet. */
    public RawMesh getRawMesh(MaterialProperties materialProperties) {
        return meshList.computeIfAbsent(materialProperties, RawMesh::new);
    }

    public void append(RawModel rawModel) {
        rawModel.iterateRawMeshList(this::append);
    }

    public void iterateRawMeshList(Consumer<RawMesh> consumer) {
        meshList.values().forEach(consumer);
    }

    public void distinct() {
        meshList.values().forEach(RawMesh::distinct);
    }

    public void triangulate() {
        meshList.values().forEach(RawMesh::triangulate);
    }

    public void generateNormals() {
        meshList.values().forEach(RawMesh::generateNormals);
    }
}
