/*
 * Queues a frame's model draws and turns them into vertices on one of two paths. commit, or
 * drawAlone for a single model, writes each mesh's triangles into a game buffer chosen from its
 * material's render type. commitRaw runs only when a shader program exists and
 * drawContext.drawWithBlaze is false. It then groups the queue by texture in batchManager, draws
 * each group straight through OpenGL and empties the queue. When it returns early, the queue waits
 * for commit. Meshes come from each model's opaque, then translucent, uploaded parts.
 */
package cn.garvelio.rte.gfxext.reuse;

import cn.garvelio.rte.gfx.batch.BatchManager;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfx.shader.BlazeRenderType;
import cn.garvelio.rte.gfx.shader.ShaderManager;
import cn.garvelio.rte.gfx.util.DrawContext;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.RawMesh;
import cn.garvelio.rte.gfxext.model.RawModel;
import cn.garvelio.rte.gfxext.model.Vertex;
import cn.garvelio.rte.gfxext.model.integration.BufferSourceProxy;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_4588;
import net.minecraft.class_4608;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryUtil;

/**
 * Collects the model draws of one frame (poses relative to the camera) and hands them over together: through the
 * game's buffers (one render type per material), or, when the mod draws on its own and its shader is compiled, in
 * batches by texture with that shader (commitRaw).
 */
public class DrawScheduler {
    /** One queued draw of a model. */
    public record Draw(ModelCluster model, Matrix4f pose, int light, int overlay) {
    }

    /**
     * Stands in for a mesh whose material has no texture.
     */
    private static final class_2960 WHITE = class_2960.method_60656("textures/misc/white.png");
    /**
     * Light for meshes whose render type starts with "light"; split into 16-bit halves in
     * drawBatch it gives 0xF0 and 0xF0, that is 240 and 240.
     */
    private static final int FULL_LIGHT = 0xF000F0;
    private final List<Draw> queue = new ArrayList<>();
    public final ShaderManager shaderManager = new ShaderManager();
    public final BatchManager batchManager = new BatchManager();

    public void enqueue(ModelCluster model, Matrix4f pose, int light) {
        // Passes class_4608.field_21444 as the overlay.
        enqueue(model, pose, light, class_4608.field_21444);
    }

    public void enqueue(ModelCluster model, Matrix4f pose, int light, int overlay) {
        // A null model is dropped, so every queued draw has one.
        if (model != null) queue.add(new Draw(model, pose, light, overlay));
    }

    public List<Draw> queued() {
        // The live list, not a copy: changes made through it change what is drawn.
        return queue;
    }

    /** Writes the queued draws into the game's buffers and empties the queue. */
    public void commit(BufferSourceProxy vertexConsumers, DrawContext drawContext) {
        for (Draw draw : queue) write(draw, vertexConsumers, drawContext);
        // Cleared only after every draw is written, so each queued draw is written once.
        queue.clear();
    }

    /** Draws one model now, into the given buffers. */
    public void drawAlone(ModelCluster model, Matrix4f pose, int light, int overlay, BufferSourceProxy vertexConsumers, DrawContext drawContext) {
        if (model != null) write(new Draw(model, pose, light, overlay), vertexConsumers, drawContext);
    }

    /**
     * The mod's own pass: with the mod drawing on its own and its shader compiled, the queued draws are batched by
     * texture and drawn with it; otherwise they stay queued for commit.
     */
    public void commitRaw(DrawContext drawContext) {
        // Returning here leaves the queue whole so commit can still draw it in the game's pass.
        if (drawContext.drawWithBlaze || shaderManager.program == 0) return;
        for (Draw draw : queue) {
            // A draw joins the batch of each texture its meshes use; drawBatch later picks out
            // only that texture's meshes.
            for (RawMesh mesh : meshes(draw.model())) batchManager.enqueue(textureOf(mesh), draw);
        }
        queue.clear();
        batchManager.batches.forEach(this::drawBatch);
        // Batches are emptied after drawing so the next frame starts fresh.
        batchManager.clearAll();
    }

    public void reloadShaders(class_3300 resourceManager) {
        shaderManager.reloadShaders(resourceManager);
    }

    private static List<RawMesh> meshes(ModelCluster model) {
        final List<RawMesh> meshes = new ArrayList<>();
        // Opaque meshes come before translucent ones; a missing part is skipped.
        for (RawModel part : new RawModel[]{model.uploadedOpaqueParts, model.uploadedTranslucentParts}) {
            if (part != null) meshes.addAll(part.meshList.values());
        }
        return meshes;
    }

    private static class_2960 textureOf(RawMesh mesh) {
        return mesh.materialProp.texture == null ? WHITE : mesh.materialProp.texture;
    }

    private static boolean isLight(RawMesh mesh) {
        return mesh.materialProp.renderType.startsWith("light");
    }

    private static class_1921 renderTypeOf(RawMesh mesh) {
        final String type = mesh.materialProp.renderType;
        // Names starting with "light" become beacon-beam types, translucent when the name also
        // contains "translucent"; other names choose translucent-cull or cutout entity types.
        if (isLight(mesh)) return BlazeRenderType.beaconBeam(textureOf(mesh), type.contains("translucent"));
        return type.contains("translucent") ? BlazeRenderType.entityTranslucentCull(textureOf(mesh)) : BlazeRenderType.entityCutout(textureOf(mesh));
    }

    /** Each face's vertices through the pose; translucent faces far to near from the camera when sorting is on. */
    private static void write(Draw draw, BufferSourceProxy vertexConsumers, DrawContext drawContext) {
        for (RawMesh mesh : meshes(draw.model())) {
            final class_4588 consumer = vertexConsumers.getBuffer(renderTypeOf(mesh));
            // These meshes ignore the draw's light.
            final int light = isLight(mesh) ? FULL_LIGHT : draw.light();
            final List<Vertex[]> faces = new ArrayList<>();
            // Vertices are taken three at a time; one or two left over at the end are not drawn.
            for (int i = 0; i + 2 < mesh.vertices.size(); i += 3) {
                faces.add(new Vertex[]{mesh.vertices.get(i), mesh.vertices.get(i + 1), mesh.vertices.get(i + 2)});
            }
            if (drawContext.sortTranslucentFaces && mesh.materialProp.renderType.contains("translucent")) {
                // Keyed on the negated squared distance of each face's first vertex after the
                // pose, so the farthest face sorts first and nearer faces are drawn over it.
                faces.sort(Comparator.comparingDouble((Vertex[] face) -> -draw.pose().asMoj().transformPosition(new Vector3f(face[0].position)).lengthSquared()));
            }
            for (Vertex[] face : faces) {
                for (Vertex vertex : face) {
                    // Transformed into new vectors so the mesh's stored vertices are not moved.
                    final Vector3f position = draw.pose().asMoj().transformPosition(new Vector3f(vertex.position));
                    final Vector3f normal = draw.pose().asMoj().transformDirection(new Vector3f(vertex.normal)).normalize();
                    // Vertex colour is opaque white, so the texture alone sets the colour.
                    consumer.method_22912(position.x, position.y, position.z).method_1336(255, 255, 255, 255).method_22913(vertex.u, vertex.v)
                            .method_22922(draw.overlay()).method_60803(light).method_22914(normal.x, normal.y, normal.z);
                }
            }
        }
    }

    /** Position, uv and light of every face of that texture, drawn with the mod's shader under the game's view. */
    private void drawBatch(class_2960 texture, List<Draw> draws) {
        final List<float[]> vertices = new ArrayList<>();
        for (Draw draw : draws) {
            for (RawMesh mesh : meshes(draw.model())) {
                if (!textureOf(mesh).equals(texture)) continue;
                final int light = isLight(mesh) ? FULL_LIGHT : draw.light();
                for (Vertex vertex : mesh.vertices) {
                    final Vector3f p = draw.pose().asMoj().transformPosition(new Vector3f(vertex.position));
                    // Seven floats per vertex: position, UV, then light split into its low and
                    // high 16 bits, e.g. 0xF000F0 gives 240 and 240.
                    vertices.add(new float[]{p.x, p.y, p.z, vertex.u, vertex.v, light & 0xFFFF, light >> 16 & 0xFFFF});
                }
            }
        }
        // Off-heap buffer, freed as soon as glBufferData has copied it into the GL buffer.
        final FloatBuffer data = MemoryUtil.memAllocFloat(vertices.size() * 7);
        vertices.forEach(data::put);
        data.flip();
        // A fresh vertex array and buffer for each batch, deleted again at the end of this method.
        final int program = shaderManager.program, vao = GL30.glGenVertexArrays(), vbo = GL15.glGenBuffers();
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, data, GL15.GL_STREAM_DRAW);
        MemoryUtil.memFree(data);
        GL20.glUseProgram(program);
        final String[] names = {"Position", "UV0", "UV2"};
        // Sizes and offsets count floats: with a stride of 28 bytes the attributes start at bytes
        // 0, 12 and 20.
        final int[] sizes = {3, 2, 2}, offsets = {0, 3, 5};
        for (int i = 0; i < names.length; i++) {
            final int location = GL20.glGetAttribLocation(program, names[i]);
            // An attribute the shader does not use has no location and is skipped.
            if (location < 0) continue;
            GL20.glEnableVertexAttribArray(location);
            GL20.glVertexAttribPointer(location, sizes[i], GL11.GL_FLOAT, false, 7 * 4, offsets[i] * 4L);
        }
        // Colour is one constant white value for every vertex rather than an array.
        GL20.glVertexAttrib4f(GL20.glGetAttribLocation(program, "Color"), 1, 1, 1, 1);
        final float[] matrix = new float[16];
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "ModelViewMat"), false, RenderSystem.getModelViewMatrix().get(matrix));
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "ProjMat"), false, RenderSystem.getProjectionMatrix().get(matrix));
        GL20.glUniform1i(GL20.glGetUniformLocation(program, "Sampler0"), 0);
        // Looks up the game's texture object for this location and binds its GL id; Sampler0 was
        // pointed at unit 0 just before.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, class_310.method_1551().method_1531().method_4619(texture).method_4624());
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, vertices.size());
        // Unbinds the program and vertex array so the game's later draws do not use them.
        GL20.glUseProgram(0);
        GL30.glBindVertexArray(0);
        GL15.glDeleteBuffers(vbo);
        GL30.glDeleteVertexArrays(vao);
    }
}
