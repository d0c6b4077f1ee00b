/*
 * Turns model geometry into GPU vertex arrays, one for each raw mesh that has faces. Two paths
 * feed the same upload. Material groups replay their model parts into a capturing vertex consumer.
 * OBJ text is parsed into ObjModel objects, and addTransformation places copies of their meshes
 * into each object's own raw model. fromObjModels then merges those placed copies, so it must come
 * after the transformations. Upload triangulates the model, removes duplicate vertices and packs
 * each mesh into a vertex buffer and a 32-bit index buffer laid out by the shared default mapping.
 */
package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.holder.Vector3f;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.model.Face;
import cn.garvelio.rte.mapping.render.model.Mesh;
import cn.garvelio.rte.mapping.render.model.RawMesh;
import cn.garvelio.rte.mapping.render.model.RawModel;
import cn.garvelio.rte.mapping.render.object.IndexBuffer;
import cn.garvelio.rte.mapping.render.object.VertexArray;
import cn.garvelio.rte.mapping.render.object.VertexBuffer;
import cn.garvelio.rte.mapping.render.tool.Utilities;
import cn.garvelio.rte.mapping.render.vertex.CapturingVertexConsumer;
import cn.garvelio.rte.mapping.render.vertex.Vertex;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeMapping;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeSource;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;

/**
 * A model uploaded for drawing: one vertex array per material. It is made from material groups
 * (model parts drawn into a capturing vertex consumer) or from OBJ models placed by their
 * transformations; without a GL context it is made empty.
 */
public final class OptimizedModel {
    /** Position, color, texture and normal per vertex; light, overlay and the model matrix per draw. */
    private static final VertexAttributeMapping DEFAULT_MAPPING = createDefaultMapping();

    /**
     * Package-private so that OptimizedRenderer.queue can queue each array. It is empty when
     * custom shaders were unavailable or no mesh had faces.
     */
    final List<VertexArray> vertexArrays;

    public OptimizedModel(List<VertexArray> vertexArrays) {
        this.vertexArrays = vertexArrays;
    }

    public static OptimizedModel fromMaterialGroups(Collection<MaterialGroup> materialGroups) {
        final CapturingVertexConsumer capturingVertexConsumer = new CapturingVertexConsumer();
        for (final MaterialGroup materialGroup : materialGroups) {
            // The stage is begun before the group's parts draw, so the vertices they emit are
            // captured under this group's material properties.
            capturingVertexConsumer.beginStage(materialGroup.materialProperties);
            materialGroup.modelPartConsumers.forEach(modelPartConsumer -> modelPartConsumer.accept(capturingVertexConsumer));
        }
        return upload(capturingVertexConsumer.rawModel);
    }

    /** Each OBJ model's placed meshes get normals and lose duplicate vertices, then all are merged by material. */
    public static OptimizedModel fromObjModels(Collection<ObjModel> objModels) {
        final RawModel rawModel = new RawModel();
        for (final ObjModel objModel : objModels) {
            // Locks the same raw model that addTransformation locks, so copies placed from another
            // thread are not read half-appended. Normals and de-duplication change the object's
            // own raw model in place before it is merged.
            synchronized (objModel.rawModel) {
                objModel.rawModel.generateNormals();
                objModel.rawModel.distinct();
                rawModel.append(objModel.rawModel);
            }
        }
        return upload(rawModel);
    }

    private static OptimizedModel upload(RawModel rawModel) {
        final List<VertexArray> vertexArrays = new ArrayList<>();
        // Without custom shaders no GL call is made and the model stays empty.
        if (Utilities.canUseCustomShader()) {
            // Triangulating first is what lets the index buffer hold exactly three indices per
            // face. Meshes without faces are skipped so no empty buffers are created.
            rawModel.triangulate();
            rawModel.distinct();
            rawModel.iterateRawMeshList(rawMesh -> {
                if (rawMesh.hasFaces()) {
                    vertexArrays.add(upload(rawMesh));
                }
            });
        }
        return new OptimizedModel(vertexArrays);
    }

    /** Packs the mesh's vertices as the default mapping lays them out, and its triangles as unsigned ints. */
    private static VertexArray upload(RawMesh rawMesh) {
        // Direct native-order memory, sized as the vertex count times the mapping's stride. Per
        // vertex it holds three position floats, the color int, the u and v floats and three
        // normal bytes, and padding bytes fill the rest of the stride.
        final ByteBuffer vertexData = ByteBuffer.allocateDirect(rawMesh.vertices.size() * DEFAULT_MAPPING.strideVertex).order(ByteOrder.nativeOrder());
        for (final Vertex vertex : rawMesh.vertices) {
            vertexData.putFloat(vertex.position.getX()).putFloat(vertex.position.getY()).putFloat(vertex.position.getZ());
            vertexData.putInt(vertex.color).putFloat(vertex.u).putFloat(vertex.v);
            final org.joml.Vector3f normal = new org.joml.Vector3f(vertex.normal.data);
            // A zero-length normal is left as zero, because normalizing it would divide by zero.
            if (normal.lengthSquared() > 0) {
                normal.normalize();
            }
            // Each unit component is scaled into a signed byte. For example, the normal (0, -1, 0)
            // is stored as 0, -127, 0.
            vertexData.put((byte) (normal.x * 127)).put((byte) (normal.y * 127)).put((byte) (normal.z * 127));
            vertexData.put(new byte[DEFAULT_MAPPING.paddingVertex]);
        }
        // Each face takes three ints of four bytes, which holds only because triangulation ran
        // first. A face with more corners would overrun this buffer.
        final ByteBuffer indexData = ByteBuffer.allocateDirect(rawMesh.faces.size() * 3 * 4).order(ByteOrder.nativeOrder());
        for (final Face face : rawMesh.faces) {
            for (final int index : face.vertices) {
                indexData.putInt(index);
            }
        }
        final Mesh mesh = new Mesh(new VertexBuffer(), new IndexBuffer(rawMesh.faces.size(), GL11.GL_UNSIGNED_INT), rawMesh.materialProperties);
        // STATIC_DRAW marks data that is uploaded once and drawn many times. OptimizedRenderer's
        // beginReload and finishReload keep the GL bindings around such uploads.
        mesh.vertexBuffer.upload(vertexData, GL15.GL_STATIC_DRAW);
        mesh.indexBuffer.upload(indexData, GL15.GL_STATIC_DRAW);
        return new VertexArray(mesh, DEFAULT_MAPPING);
    }

    /**
     * Every attribute type is first set to GLOBAL so the map has an entry for each constant. The
     * four per-vertex attributes are then switched to the vertex buffer.
     */
    private static VertexAttributeMapping createDefaultMapping() {
        final Map<VertexAttributeType, VertexAttributeSource> sources = new EnumMap<>(VertexAttributeType.class);
        for (final VertexAttributeType type : VertexAttributeType.values()) {
            sources.put(type, VertexAttributeSource.GLOBAL);
        }
        sources.put(VertexAttributeType.POSITION, VertexAttributeSource.VERTEX_BUFFER);
        sources.put(VertexAttributeType.COLOR, VertexAttributeSource.VERTEX_BUFFER);
        sources.put(VertexAttributeType.UV_TEXTURE, VertexAttributeSource.VERTEX_BUFFER);
        sources.put(VertexAttributeType.NORMAL, VertexAttributeSource.VERTEX_BUFFER);
        return new VertexAttributeMapping(sources);
    }

    /** How a material is shaded: cutout or translucent, lit by the world or bright. */
    public enum ShaderType {CUTOUT, TRANSLUCENT, CUTOUT_BRIGHT, TRANSLUCENT_BRIGHT, CUTOUT_GLOWING}

    /** Model parts that share one texture and shader, each drawing itself into the capturing consumer. */
    public static final class MaterialGroup {
        private final MaterialProperties materialProperties;
        private final List<Consumer<CapturingVertexConsumer>> modelPartConsumers = new ArrayList<>();

        public MaterialGroup(ShaderType shaderType, Identifier texture) {
            materialProperties = new MaterialProperties(shaderType, texture, null);
        }
    }

    /**
     * One object of an OBJ file: its meshes as read, by material, and the copies of them that its
     * transformations place, which are what is uploaded.
     */
    public static final class ObjModel {
        /**
         * The meshes as read, left unchanged after the V flip. Each transformation copies them
         * instead of moving them.
         */
        private final List<RawMesh> rawMeshes;
        /**
         * Collects the placed copies. Both addTransformation and fromObjModels lock it.
         */
        private final RawModel rawModel = new RawModel();
        private final double minX, minY, minZ, maxX, maxY, maxZ;

        private ObjModel(List<RawMesh> rawMeshes, boolean flipTextureV, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            this.rawMeshes = rawMeshes;
            if (flipTextureV) {
                // Done once, before any copy is made, so every placement sees the flipped
                // coordinates. For example, v 0.25 becomes 0.75.
                rawMeshes.forEach(rawMesh -> rawMesh.vertices.forEach(vertex -> vertex.v = 1 - vertex.v));
            }
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }

        /** The object's bounds: min x, y, z, then max x, y, z. */
        public double[] getBounds() {
            // Returns a new array on each call, so callers cannot change the stored bounds.
            return new double[]{minX, minY, minZ, maxX, maxY, maxZ};
        }

        /**
         * Reads the objects ("o" or "g") of an OBJ file, each face under its material ("usemtl"),
         * whose texture (map_Kd in the material libraries that mtllib names, "" for none) the
         * resolver turns into an id. Faces take positions, texture coordinates and normals by index.
         */
        public static Map<String, ObjModel> loadModel(String objText, Function<String, String> fileReader, Function<String, Identifier> textureResolver, boolean flipTextureV) {
            final Map<String, String> materialTextures = new HashMap<>();
            // Vertex data is shared by the whole file, so face indices count across all objects
            // and are not reset per object.
            final List<float[]> positions = new ArrayList<>();
            final List<float[]> uvs = new ArrayList<>();
            final List<float[]> normals = new ArrayList<>();
            // Keeps objects in file order. Each object has one raw mesh per material name.
            final Map<String, Map<String, RawMesh>> objects = new LinkedHashMap<>();
            // Caches the texture per material, so the resolver runs once for each material name.
            final Map<String, Identifier> textures = new HashMap<>();
            Map<String, RawMesh> currentObject = null;
            String currentMaterial = "";
            // A trailing carriage return is removed by trim. A blank line yields the single token
            // "" and falls to the default branch.
            for (final String line : objText.split("\n")) {
                final String[] tokens = line.trim().split("\\s+");
                switch (tokens[0]) {
                    // substring(7) skips "mtllib" and one separator, so a library name containing
                    // spaces is kept whole. The reader may return null, which readMaterials
                    // ignores.
                    case "mtllib" -> readMaterials(fileReader.apply(line.trim().substring(7).trim()), materialTextures);
                    // A name that appears again continues the same object. An "o" or "g" line
                    // without a name maps to "".
                    case "o", "g" -> currentObject = objects.computeIfAbsent(tokens.length > 1 ? tokens[1] : "", name -> new LinkedHashMap<>());
                    // The material carries over from one object to the next until another usemtl
                    // appears.
                    case "usemtl" -> currentMaterial = tokens.length > 1 ? tokens[1] : "";
                    case "v" -> positions.add(floats(tokens, 3));
                    case "vt" -> uvs.add(floats(tokens, 2));
                    case "vn" -> normals.add(floats(tokens, 3));
                    case "f" -> {
                        // Faces that come before any "o" or "g" line go into the object named "".
                        if (currentObject == null) {
                            currentObject = objects.computeIfAbsent("", name -> new LinkedHashMap<>());
                        }
                        final String material = currentMaterial;
                        final Identifier texture = textures.computeIfAbsent(material, key -> textureResolver.apply(materialTextures.getOrDefault(key, "")));
                        // New meshes are CUTOUT. addTransformation replaces the shader type on
                        // each copy.
                        final RawMesh rawMesh = currentObject.computeIfAbsent(material, key -> new RawMesh(new MaterialProperties(ShaderType.CUTOUT, texture, null)));
                        // Every corner gets a fresh vertex, so "f 1 2 3" appended after n vertices
                        // produces the indices n, n+1, n+2. Duplicates are merged later by
                        // distinct.
                        final int[] indices = new int[tokens.length - 1];
                        for (int i = 1; i < tokens.length; i++) {
                            // "5//2" splits into "5", "" and "2", so an empty texture part is
                            // skipped while the normal is still read. A plain "5" has only one
                            // part.
                            final String[] parts = tokens[i].split("/");
                            final Vertex vertex = new Vertex(new Vector3f(new org.joml.Vector3f(get(positions, parts[0]))));
                            if (parts.length > 1 && !parts[1].isEmpty()) {
                                final float[] uv = get(uvs, parts[1]);
                                vertex.u = uv[0];
                                vertex.v = uv[1];
                            }
                            if (parts.length > 2 && !parts[2].isEmpty()) {
                                vertex.normal = new Vector3f(new org.joml.Vector3f(get(normals, parts[2])));
                            }
                            indices[i - 1] = rawMesh.vertices.size();
                            rawMesh.vertices.add(vertex);
                        }
                        rawMesh.faces.add(new Face(indices));
                    }
                    default -> {
                    }
                }
            }
            final Map<String, ObjModel> objModels = new LinkedHashMap<>();
            objects.forEach((name, meshes) -> {
                // Starts at the extremes so the first vertex sets both min and max. An object with
                // no vertices keeps these extreme values.
                final double[] bounds = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
                meshes.values().forEach(rawMesh -> rawMesh.vertices.forEach(vertex -> {
                    final org.joml.Vector3f position = vertex.position.data;
                    for (int i = 0; i < 3; i++) {
                        bounds[i] = Math.min(bounds[i], position.get(i));
                        bounds[i + 3] = Math.max(bounds[i + 3], position.get(i));
                    }
                }));
                objModels.put(name, new ObjModel(new ArrayList<>(meshes.values()), flipTextureV, bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]));
            });
            return objModels;
        }

        /**
         * Places a copy of the meshes, turned round about the vertical axis when flipped and then
         * moved by (x, y, z), under the shader type given.
         */
        public void addTransformation(ShaderType shaderType, double x, double y, double z, boolean flipped) {
            // JOML post-multiplies, so the rotation applies before the translation. With flipped
            // and (2, 0, 0), the point (1, 0, 0) turns to about (-1, 0, 0) and is then moved to
            // (1, 0, 0).
            final org.joml.Matrix4f matrix = new org.joml.Matrix4f().translate((float) x, (float) y, (float) z);
            if (flipped) {
                matrix.rotateY((float) Math.PI);
            }
            synchronized (rawModel) {
                for (final RawMesh rawMesh : rawMeshes) {
                    // The read mesh's texture is kept and only the shader type changes.
                    final RawMesh copy = new RawMesh(new MaterialProperties(shaderType, rawMesh.materialProperties.texture, null));
                    copy.append(rawMesh);
                    copy.applyMatrix(matrix);
                    rawModel.append(copy);
                }
            }
        }

        public double getMinX() {
            return minX;
        }

        public double getMinY() {
            return minY;
        }

        public double getMinZ() {
            return minZ;
        }

        public double getMaxX() {
            return maxX;
        }

        public double getMaxY() {
            return maxY;
        }

        public double getMaxZ() {
            return maxZ;
        }

        /**
         * Missing values stay 0 and extra tokens are ignored. For example, "vt 0.5" gives {0.5,
         * 0}.
         */
        private static float[] floats(String[] tokens, int count) {
            final float[] values = new float[count];
            for (int i = 0; i < count && i + 1 < tokens.length; i++) {
                values[i] = Float.parseFloat(tokens[i + 1]);
            }
            return values;
        }

        /** A 1-based index, or a negative one counted from the end. */
        private static float[] get(List<float[]> values, String index) {
            // For example, "1" picks element 0, and "-1" picks the last element added so far.
            final int i = Integer.parseInt(index);
            return values.get(i > 0 ? i - 1 : values.size() + i);
        }

        private static void readMaterials(String mtlText, Map<String, String> materialTextures) {
            // A null text, such as a library the reader did not return, adds no materials.
            if (mtlText == null) {
                return;
            }
            String material = null;
            for (final String line : mtlText.split("\n")) {
                // Splitting with a limit of two keeps the rest of the line whole, so texture paths
                // containing spaces survive.
                final String[] tokens = line.trim().split("\\s+", 2);
                if (tokens[0].equals("newmtl") && tokens.length > 1) {
                    material = tokens[1].trim();
                    // A material without map_Kd maps to "". A later map_Kd line replaces that
                    // value, and one before any newmtl is ignored.
                    materialTextures.put(material, "");
                } else if (tokens[0].equals("map_Kd") && tokens.length > 1 && material != null) {
                    materialTextures.put(material, tokens[1].trim());
                }
            }
        }
    }
}
