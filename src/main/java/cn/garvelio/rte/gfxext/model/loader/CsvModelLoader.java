/*
 * Parses a line-based CSV model into a RawModel, one mesh per CreateMeshBuilder block. Vertices
 * and faces gather in lists until the next CreateMeshBuilder or the end of the file. flush then
 * splits each polygon into triangles and appends them as one mesh. That mesh is textured with the
 * last LoadTexture name seen, looked up next to the model file. Text after a semicolon is ignored
 * and unknown commands are skipped.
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
import java.util.List;
import java.util.Locale;

import org.joml.Vector3f;

/**
 * Reads the CSV model format of legacy packs: CreateMeshBuilder starts a mesh, AddVertex adds a
 * vertex (x, y, z[, nx, ny, nz]), AddFace/AddFace2 a polygon by vertex indices, LoadTexture names
 * its texture, SetTextureCoordinates sets a vertex's UV, Translate moves the mesh so far.
 */
public final class CsvModelLoader {
    private CsvModelLoader() {
    }

    public static RawModel loadModel(class_3300 resourceManager, class_2960 location, AtlasManager atlasManager) throws IOException {
        RawModel model = new RawModel();
        // The model's directory with its trailing slash, e.g. "models/train/" for
        // "models/train/car.csv"; empty for a file at the namespace root.
        String folder = location.method_12832().contains("/") ? location.method_12832().substring(0, location.method_12832().lastIndexOf('/') + 1) : "";
        List<Vertex> vertices = new ArrayList<>();
        List<int[]> faces = new ArrayList<>();
        // Kept across CreateMeshBuilder blocks: a mesh without its own LoadTexture takes the last
        // name set before it.
        String[] texture = {"default.png"};
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resourceManager.method_40002(location).method_14482(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Only the part before the first ';' counts, and fields split on commas, so
                // "AddVertex, 1, 2, 3 ; top" gives a command and three numbers.
                String[] parts = line.split(";")[0].split(",");
                String command = parts[0].trim().toLowerCase(Locale.ROOT);
                switch (command) {
                    case "createmeshbuilder" -> {
                        // The finished block is flushed before new lists start; a block with no
                        // faces adds nothing.
                        flush(model, location, folder, texture[0], vertices, faces);
                        vertices = new ArrayList<>();
                        faces = new ArrayList<>();
                    }
                    // Missing normal fields read as 0 through num, giving a zero normal; UV starts
                    // at 0 until SetTextureCoordinates sets it.
                    case "addvertex" -> vertices.add(new Vertex(new Vector3f(num(parts, 1), num(parts, 2), num(parts, 3)), new Vector3f(num(parts, 4), num(parts, 5), num(parts, 6)), 0, 0));
                    // Indices count from 0 into the current block's vertices. AddFace2 also stores
                    // the reversed order, e.g. 0,1,2,3 then 3,2,1,0, so the polygon's other side
                    // is drawn too.
                    case "addface", "addface2" -> {
                        int[] face = new int[parts.length - 1];
                        for (int i = 1; i < parts.length; i++) face[i - 1] = (int) num(parts, i);
                        faces.add(face);
                        if (command.equals("addface2")) {
                            int[] back = new int[face.length];
                            for (int i = 0; i < face.length; i++) back[i] = face[face.length - 1 - i];
                            faces.add(back);
                        }
                    }
                    case "loadtexture" -> texture[0] = parts.length > 1 ? parts[1].trim() : texture[0];
                    case "settexturecoordinates" -> {
                        int index = (int) num(parts, 1);
                        // An index outside the current block's vertices is ignored.
                        if (index >= 0 && index < vertices.size()) {
                            vertices.get(index).u = num(parts, 2);
                            vertices.get(index).v = num(parts, 3);
                        }
                    }
                    // Moves only vertices already added in the current block; later AddVertex
                    // lines and earlier meshes are untouched.
                    case "translate" -> vertices.forEach(vertex -> vertex.position.add(num(parts, 1), num(parts, 2), num(parts, 3)));
                    default -> {
                    }
                }
            }
        }
        // The last block has no CreateMeshBuilder after it, so it is flushed here.
        flush(model, location, folder, texture[0], vertices, faces);
        return model;
    }

    private static void flush(RawModel model, class_2960 location, String folder, String texture, List<Vertex> vertices, List<int[]> faces) {
        if (faces.isEmpty()) return;
        // The texture name is lowercased and placed in the model's folder and namespace, e.g.
        // "Body.PNG" beside "models/train/car.csv" becomes "models/train/body.png".
        RawMesh mesh = new RawMesh(new RawMesh.MaterialProp("rendertype_entity_cutout", class_2960.method_60655(location.method_12836(), folder + texture.toLowerCase(Locale.ROOT))));
        for (int[] face : faces) {
            // Fan split: a face 0,1,2,3 gives triangles 0,1,2 and 0,2,3; a face of fewer than
            // three indices gives none.
            for (int i = 1; i + 1 < face.length; i++) {
                int[] triangle = {face[0], face[i], face[i + 1]};
                boolean valid = true;
                // A triangle with any index out of range is dropped whole, while the face's other
                // triangles are still added.
                for (int index : triangle) valid &= index >= 0 && index < vertices.size();
                if (!valid) continue;
                for (int index : triangle) {
                    // Copies, so a vertex shared by several triangles is stored independently in
                    // each.
                    mesh.vertices.add(vertices.get(index).copy());
                }
            }
        }
        model.append(mesh);
    }

    private static float num(String[] parts, int index) {
        try {
            // A missing, blank or unparsable field reads as 0.
            return index < parts.length && !parts[index].isBlank() ? Float.parseFloat(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
