/*
 * Parses Wavefront OBJ text into one RawModel per group. Position, texture-coordinate and normal
 * lines fill lists that face lines index into, and indices count across the whole file rather than
 * per group. Each face goes to the mesh of the current group keyed by its material texture, found
 * next to the model. loadModel merges every group's meshes into a single model.
 */
package cn.garvelio.rte.gfxext.model.loader;

import cn.garvelio.rte.gfxext.model.RawMesh;
import cn.garvelio.rte.gfxext.model.RawModel;
import cn.garvelio.rte.gfxext.model.Vertex;
import cn.garvelio.rte.gfxext.reuse.AtlasManager;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joml.Vector3f;

/**
 * Reads Wavefront OBJ models: positions, texture coordinates, normals and faces (fans are split
 * into triangles); "usemtl" names the texture next to the model, "o"/"g" start a group.
 */
public final class ObjModelLoader {
    private ObjModelLoader() {
    }

    public static RawModel loadModel(class_3300 resourceManager, class_2960 location, AtlasManager atlasManager) throws IOException {
        RawModel model = new RawModel();
        // Groups are appended in file order, each group's meshes in the order of its mesh map.
        loadModels(resourceManager, location, atlasManager).values().forEach(group -> group.meshList.values().forEach(model::append));
        return model;
    }

    /** The model's groups by name, in file order; faces before any group go to "". */
    public static Map<String, RawModel> loadModels(class_3300 resourceManager, class_2960 location, AtlasManager atlasManager) throws IOException {
        Map<String, RawModel> groups = new LinkedHashMap<>();
        List<Vector3f> positions = new ArrayList<>();
        List<float[]> uvs = new ArrayList<>();
        List<Vector3f> normals = new ArrayList<>();
        String folder = location.method_12832().contains("/") ? location.method_12832().substring(0, location.method_12832().lastIndexOf('/') + 1) : "";
        RawModel group = null;
        RawMesh mesh = null;
        String material = "default.png";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resourceManager.method_40002(location).method_14482(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are trimmed and split on runs of whitespace, so indentation and doubled
                // spaces parse the same.
                String[] parts = line.trim().split("\\s+");
                switch (parts[0]) {
                    case "v" -> positions.add(new Vector3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                    // V is flipped, e.g. 0.25 becomes 0.75; a line with only u gives v 0.
                    case "vt" -> uvs.add(new float[]{Float.parseFloat(parts[1]), parts.length > 2 ? 1 - Float.parseFloat(parts[2]) : 0});
                    case "vn" -> normals.add(new Vector3f(Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                    case "o", "g" -> {
                        // Only the first name after o or g is used, and a name seen again returns
                        // to its existing group. Clearing mesh makes the next face look up its
                        // mesh in the new group.
                        group = groups.computeIfAbsent(parts.length > 1 ? parts[1] : "", k -> new RawModel());
                        mesh = null;
                    }
                    case "usemtl" -> {
                        // The material name itself, lowercased, is used as the texture file name
                        // in the model's folder; clearing mesh forces a new lookup on the next
                        // face.
                        material = parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "default.png";
                        mesh = null;
                    }
                    case "f" -> {
                        // Faces before any o or g line go to the group named "".
                        if (group == null) group = groups.computeIfAbsent("", k -> new RawModel());
                        if (mesh == null) {
                            RawMesh.MaterialProp prop = new RawMesh.MaterialProp("rendertype_entity_cutout", class_2960.method_60655(location.method_12836(), folder + material));
                            // A face reuses the group's mesh stored under an equal material key,
                            // also when another material came between them.
                            mesh = group.meshList.computeIfAbsent(prop, RawMesh::new);
                        }
                        List<Vertex> face = new ArrayList<>();
                        for (int i = 1; i < parts.length; i++) {
                            // Handles "v", "v/vt", "v//vn" and "v/vt/vn"; a missing UV reads as
                            // (0, 0) and a missing normal as straight up.
                            String[] index = parts[i].split("/");
                            // Copied so faces never share, and change, one another's vectors.
                            Vector3f position = new Vector3f(positions.get(resolve(index[0], positions.size())));
                            float[] uv = index.length > 1 && !index[1].isEmpty() ? uvs.get(resolve(index[1], uvs.size())) : new float[2];
                            Vector3f normal = index.length > 2 && !index[2].isEmpty() ? new Vector3f(normals.get(resolve(index[2], normals.size()))) : new Vector3f(0, 1, 0);
                            face.add(new Vertex(position, normal, uv[0], uv[1]));
                        }
                        // Fan split into triangles around the first corner: five corners give
                        // three triangles.
                        for (int i = 1; i + 1 < face.size(); i++) {
                            mesh.vertices.add(face.get(0).copy());
                            mesh.vertices.add(face.get(i).copy());
                            mesh.vertices.add(face.get(i + 1).copy());
                        }
                    }
                    default -> {
                    }
                }
            }
        }
        return groups;
    }

    /** OBJ indices start at 1; negative ones count back from the end. */
    private static int resolve(String index, int size) {
        int i = Integer.parseInt(index);
        // For example "1" gives 0, and "-1" with five entries gives 4, the last one.
        return i < 0 ? size + i : i - 1;
    }
}
