/*
 * Replaces per-call drawing of MTR model calls with instanced draws where the state allows it.
 * drawBatches walks each material: translucent or single-call materials go to drawEach, and the
 * rest go to drawGrouped, which buckets calls by vertex array. tryDrawInstanced then checks that a
 * bucket can share one draw, packs each call's lightmap and matrix into a native buffer, and
 * uploads it. It draws with a cloned VAO built once by createInstancedVao and cached per vertex
 * array until release deletes it. The instance buffer, scratch buffers and counters are static and
 * shared by every call.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.gfx.ContextCapability;
import cn.garvelio.rte.mapping.holder.Matrix4f;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.object.VertexArray;
import cn.garvelio.rte.mapping.render.shader.ShaderManager;
import cn.garvelio.rte.mapping.render.tool.Utilities;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeState;
import cn.garvelio.rte.mixin.MtrRenderCallAccessor;
import cn.garvelio.rte.mixin.MtrVertexArrayAccessor;
import cn.garvelio.rte.mixin.MtrVertexAttributeStateAccessor;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryUtil;

/**
 * Draws MTR's pending model calls as instanced batches.
 *
 * <p>Within one opaque material, calls that share a vertex array and otherwise identical vertex attribute state are
 * merged into a single instanced draw; every other call is drawn one by one.
 */
public final class MtrInstancedBatcher {

    /**
     * Used twice: a material with fewer calls than this, and a vertex-array group with fewer
     * members, both skip instancing.
     */
    private static final int MIN_INSTANCES = 2;
    /**
     * Source VAOs that enable this location, or locations 6 to 9, cannot be cloned.
     */
    private static final int LIGHTMAP_LOCATION = 4;
    private static final int MATRIX_LOCATION = 6;
    private static final int MATRIX_COLUMNS = 4;
    private static final int MAX_ATTRIBUTES = 16;
    /**
     * 68 bytes per instance: two shorts of lightmap (4 bytes), then 16 matrix floats (64 bytes).
     */
    private static final int INSTANCE_STRIDE = 4 + 16 * 4;
    /**
     * Stored in the cache like a real VAO name, so a vertex array that failed to clone is not
     * tried again until release removes it.
     */
    private static final int UNSUPPORTED_VAO = -1;

    private static final Object LOCK = new Object();
    /**
     * Maps each MTR vertex array to its cloned VAO name or UNSUPPORTED_VAO; every access goes
     * through LOCK.
     */
    private static final Map<VertexArray, Integer> INSTANCED_VAOS = new WeakHashMap<>();
    /**
     * Holds one matrix at a time while it is copied into instanceData.
     */
    private static final FloatBuffer MATRIX_SCRATCH = MemoryUtil.memAllocFloat(16);

    /**
     * Starts with room for 64 instances (4352 bytes) and is replaced by a larger block when
     * ensureCapacity grows it.
     */
    private static ByteBuffer instanceData = MemoryUtil.memAlloc(INSTANCE_STRIDE * 64);
    /**
     * Zero until the first successful clone creates it. A single buffer serves every cloned VAO,
     * and each instanced draw uploads fresh contents.
     */
    private static int instanceBuffer;
    private static long instancedDraws;
    private static long mergedCalls;

    private MtrInstancedBatcher() {
    }

    /**
     * All four conditions must hold; the check is against GL4ES and for divisor support because
     * the cloned VAO relies on per-instance attribute divisors.
     */
    public static boolean isActive() {
        return ClientConfig.instancedVehicleRendering && ContextCapability.supportVertexAttribDivisor && !ContextCapability.isGL4ES && Utilities.canUseCustomShader();
    }

    public static long instancedDraws() {
        return instancedDraws;
    }

    public static long mergedCalls() {
        return mergedCalls;
    }

    /**
     * Entries with a null material or call list are skipped. cleanupShaderBatchState runs in
     * finally, so the shader state is undone even if a draw throws.
     */
    public static void drawBatches(Map<MaterialProperties, ? extends List<?>> batches, ShaderManager shaderManager) {
        for (Map.Entry<MaterialProperties, ? extends List<?>> entry : batches.entrySet()) {
            MaterialProperties material = entry.getKey();
            List<?> calls = entry.getValue();
            if (material == null || calls == null) {
                continue;
            }

            shaderManager.setupShaderBatchState(material);
            try {
                // Translucent calls keep their exact order and are drawn one by one.
                if (material.translucent || calls.size() < MIN_INSTANCES) {
                    drawEach(calls);
                } else {
                    // Opaque calls may be reordered here, since groups are drawn one after
                    // another.
                    drawGrouped(material, calls);
                }
            } finally {
                shaderManager.cleanupShaderBatchState();
            }
        }
    }

    /**
     * Each element must implement MtrRenderCallAccessor, or the cast throws.
     */
    private static void drawEach(List<?> calls) {
        for (Object call : calls) {
            ((MtrRenderCallAccessor) call).rte$draw();
        }
    }

    private static void drawGrouped(MaterialProperties material, List<?> calls) {
        // LinkedHashMap draws groups in the order their vertex array first appears; within a
        // group, calls keep their original order.
        Map<VertexArray, List<MtrRenderCallAccessor>> groups = new LinkedHashMap<>();
        for (Object object : calls) {
            MtrRenderCallAccessor call = (MtrRenderCallAccessor) object;
            groups.computeIfAbsent(call.rte$getVertexArray(), ignored -> new ArrayList<>()).add(call);
        }

        for (Map.Entry<VertexArray, List<MtrRenderCallAccessor>> group : groups.entrySet()) {
            List<MtrRenderCallAccessor> members = group.getValue();
            // Short-circuits: small groups never reach tryDrawInstanced. A false result always
            // comes before any instanced draw, so the members are then drawn individually with
            // nothing drawn twice.
            if (members.size() < MIN_INSTANCES || !tryDrawInstanced(material, group.getKey(), members)) {
                for (MtrRenderCallAccessor member : members) {
                    member.rte$draw();
                }
            }
        }
    }

    /**
     * Returns false if the material carries its own matrix, since one shared matrix leaves nothing
     * per instance. It also returns false if any member differs in shared state, lacks a matrix,
     * or has no lightmap from either source, or if the VAO cannot be cloned.
     */
    private static boolean tryDrawInstanced(MaterialProperties material, VertexArray vertexArray, List<MtrRenderCallAccessor> members) {
        VertexAttributeState materialState = material.vertexAttributeState;
        MtrVertexAttributeStateAccessor materialAccessor = (MtrVertexAttributeStateAccessor) (Object) materialState;
        if (materialAccessor.rte$getMatrix() != null) {
            return false;
        }

        // A material lightmap, when present, is used for every instance and overrides each call's
        // own value.
        final Integer materialLightmap = materialAccessor.rte$getLightmapUV();
        VertexAttributeState firstState = members.get(0).rte$getVertexAttributeState();
        MtrVertexAttributeStateAccessor first = (MtrVertexAttributeStateAccessor) (Object) firstState;

        /*
         * All instances share one set of base vertex attributes, so the remaining optional state has to be identical,
         * and every call needs its own matrix and a lightmap from either the material or the call.
         */
        for (MtrRenderCallAccessor member : members) {
            MtrVertexAttributeStateAccessor state = (MtrVertexAttributeStateAccessor) (Object) member.rte$getVertexAttributeState();
            // && binds tighter than ||, so the last test fails only when both the material and the
            // call lack a lightmap.
            if (!sameSharedState(first, state) || state.rte$getMatrix() == null || materialLightmap == null && state.rte$getLightmapUV() == null) {
                return false;
            }
        }

        int vao = instancedVaoFor(vertexArray);
        if (vao == UNSUPPORTED_VAO) {
            return false;
        }

        // Example: 100 members need 6800 bytes, more than the initial 4352, so the buffer grows to
        // max(6800, 8704) = 8704.
        ensureCapacity(members.size() * INSTANCE_STRIDE);
        instanceData.clear();
        for (MtrRenderCallAccessor member : members) {
            MtrVertexAttributeStateAccessor state = (MtrVertexAttributeStateAccessor) (Object) member.rte$getVertexAttributeState();
            // Unboxing cannot hit null here, because the loop above rejected members with no
            // lightmap on either side.
            int lightmap = materialLightmap != null ? materialLightmap : state.rte$getLightmapUV();
            // The low 16 bits are written first, then the high 16 bits, matching the two-short
            // integer attribute at location 4. For example, 0x00F000A0 becomes 0x00A0, 0x00F0.
            instanceData.putShort((short) lightmap).putShort((short) (lightmap >>> 16));

            Matrix4f matrix = state.rte$getMatrix();
            // The scratch is reset before each store and read with absolute get, so each group of
            // four floats becomes one of the vec4 attributes at locations 6 to 9.
            MATRIX_SCRATCH.clear();
            Utilities.store(matrix, MATRIX_SCRATCH);
            for (int i = 0; i < MATRIX_COLUMNS * MATRIX_COLUMNS; i++) {
                instanceData.putFloat(MATRIX_SCRATCH.get(i));
            }
        }
        // Sets the limit to exactly members × 68 bytes and rewinds, so glBufferData uploads only
        // this batch.
        instanceData.flip();

        GL30.glBindVertexArray(vao);
        // The instance buffer is shared by all cloned VAOs, so it is refilled for the current
        // group right before its draw.
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, instanceBuffer);
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, instanceData, GL15.GL_STREAM_DRAW);

        // The shared states are applied right before the draw.
        firstState.apply();
        // The material state is applied after the call state.
        materialState.apply();
        // Uses the index count and type of the MTR index buffer, offset 0 into the element buffer
        // recorded in the cloned VAO, once per member.
        GL31.glDrawElementsInstanced(GL11.GL_TRIANGLES, vertexArray.indexBuffer.getVertexCount(), vertexArray.indexBuffer.indexType, 0L, members.size());

        instancedDraws++;
        // Example: a group of five calls adds 1 to instancedDraws and 5 to mergedCalls.
        mergedCalls += members.size();
        return true;
    }

    /**
     * Color, overlay and texture coordinates compare by value (two nulls match); position and
     * normal must be the same object.
     */
    private static boolean sameSharedState(MtrVertexAttributeStateAccessor left, MtrVertexAttributeStateAccessor right) {
        return Objects.equals(left.rte$getColor(), right.rte$getColor())
                && Objects.equals(left.rte$getOverlayUV(), right.rte$getOverlayUV())
                && Objects.equals(left.rte$getTextureU(), right.rte$getTextureU())
                && Objects.equals(left.rte$getTextureV(), right.rte$getTextureV())
                && left.rte$getPosition() == right.rte$getPosition()
                && left.rte$getNormal() == right.rte$getNormal();
    }

    /**
     * Grows to at least double the old capacity, so repeated slightly larger batches don't
     * reallocate every frame.
     */
    private static void ensureCapacity(int bytes) {
        if (instanceData.capacity() < bytes) {
            instanceData = MemoryUtil.memRealloc(instanceData, Math.max(bytes, instanceData.capacity() * 2));
        }
    }

    /**
     * The lock covers only the map reads and writes; VAO creation and its GL calls run outside it.
     */
    private static int instancedVaoFor(VertexArray vertexArray) {
        synchronized (LOCK) {
            Integer cached = INSTANCED_VAOS.get(vertexArray);
            if (cached != null) {
                return cached;
            }
        }

        int created = createInstancedVao(((MtrVertexArrayAccessor) (Object) vertexArray).rte$getId());
        synchronized (LOCK) {
            INSTANCED_VAOS.put(vertexArray, created);
        }
        return created;
    }

    /**
     * Copies every enabled attribute of the source VAO into a new VAO and adds the instance
     * attributes. Returns UNSUPPORTED_VAO for a non-positive source, a reserved location in use,
     * no element buffer, or location 0 disabled.
     */
    private static int createInstancedVao(int sourceVao) {
        if (sourceVao <= 0) {
            return UNSUPPORTED_VAO;
        }

        // Read the attribute layout of the source VAO so it can be cloned with the per-instance attributes added.
        GL30.glBindVertexArray(sourceVao);
        // The element-array binding belongs to VAO state, so this reads the source VAO's index
        // buffer.
        int elementBuffer = GL11.glGetInteger(GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING);
        // Each entry holds buffer, size, type, normalized, integer, stride and divisor in that
        // order; null marks a disabled location.
        int[][] attributes = new int[MAX_ATTRIBUTES][];
        long[] pointers = new long[MAX_ATTRIBUTES];

        for (int location = 0; location < MAX_ATTRIBUTES; location++) {
            if (GL20.glGetVertexAttribi(location, GL20.GL_VERTEX_ATTRIB_ARRAY_ENABLED) == 0) {
                continue;
            }

            // Location 4 and locations 6..9 are reserved for the per-instance lightmap and matrix.
            if (location == LIGHTMAP_LOCATION || location >= MATRIX_LOCATION && location < MATRIX_LOCATION + MATRIX_COLUMNS) {
                // Unbinds before returning so the source VAO is not left bound.
                GL30.glBindVertexArray(0);
                return UNSUPPORTED_VAO;
            }

            attributes[location] = new int[]{
                    GL20.glGetVertexAttribi(location, GL15.GL_VERTEX_ATTRIB_ARRAY_BUFFER_BINDING),
                    GL20.glGetVertexAttribi(location, GL20.GL_VERTEX_ATTRIB_ARRAY_SIZE),
                    GL20.glGetVertexAttribi(location, GL20.GL_VERTEX_ATTRIB_ARRAY_TYPE),
                    GL20.glGetVertexAttribi(location, GL20.GL_VERTEX_ATTRIB_ARRAY_NORMALIZED),
                    GL20.glGetVertexAttribi(location, GL30.GL_VERTEX_ATTRIB_ARRAY_INTEGER),
                    GL20.glGetVertexAttribi(location, GL20.GL_VERTEX_ATTRIB_ARRAY_STRIDE),
                    GL20.glGetVertexAttribi(location, GL33.GL_VERTEX_ATTRIB_ARRAY_DIVISOR)
            };
            pointers[location] = GL20.glGetVertexAttribPointer(location, GL20.GL_VERTEX_ATTRIB_ARRAY_POINTER);
        }
        GL30.glBindVertexArray(0);

        // The draw uses glDrawElementsInstanced, which needs an element buffer; location 0 must
        // also be enabled.
        if (elementBuffer == 0 || attributes[0] == null) {
            return UNSUPPORTED_VAO;
        }

        if (instanceBuffer == 0) {
            instanceBuffer = GL15.glGenBuffers();
        }

        int vao = GL30.glGenVertexArrays();
        GL30.glBindVertexArray(vao);
        for (int location = 0; location < MAX_ATTRIBUTES; location++) {
            int[] state = attributes[location];
            if (state == null) {
                continue;
            }
            // The bound array buffer is captured by the pointer call that follows, so each
            // attribute keeps the source buffer.
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, state[0]);
            GL20.glEnableVertexAttribArray(location);
            if (state[4] != 0) {
                GL30.glVertexAttribIPointer(location, state[1], state[2], state[5], pointers[location]);
            } else {
                GL20.glVertexAttribPointer(location, state[1], state[2], state[3] != 0, state[5], pointers[location]);
            }
            // Keeps the source divisor, so attributes that advanced per instance before still do.
            GL33.glVertexAttribDivisor(location, state[6]);
        }

        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, instanceBuffer);
        GL20.glEnableVertexAttribArray(LIGHTMAP_LOCATION);
        // Two shorts at offset 0, read as integers and advanced once per instance by divisor 1.
        GL30.glVertexAttribIPointer(LIGHTMAP_LOCATION, 2, GL11.GL_SHORT, INSTANCE_STRIDE, 0L);
        GL33.glVertexAttribDivisor(LIGHTMAP_LOCATION, 1);

        for (int i = 0; i < MATRIX_COLUMNS; i++) {
            int location = MATRIX_LOCATION + i;
            GL20.glEnableVertexAttribArray(location);
            // Column offsets are 4, 20, 36 and 52 bytes; the last column ends at 68, the stride.
            GL20.glVertexAttribPointer(location, MATRIX_COLUMNS, GL11.GL_FLOAT, false, INSTANCE_STRIDE, 4L + i * (long) MATRIX_COLUMNS * Float.BYTES);
            GL33.glVertexAttribDivisor(location, 1);
        }
        // Bound while the clone is bound, so the clone records the source index buffer.
        GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, elementBuffer);
        GL30.glBindVertexArray(0);
        return vao;
    }

    /**
     * Deletes the cloned VAO for a MTR vertex array, on the render thread.
     */
    public static void release(VertexArray vertexArray) {
        Integer vao;
        synchronized (LOCK) {
            vao = INSTANCED_VAOS.remove(vertexArray);
        }
        // UNSUPPORTED_VAO is negative, so a failed clone has nothing to delete.
        if (vao == null || vao <= 0) {
            return;
        }
        // GL deletion needs the render thread; from any other thread it is queued there with
        // RenderSystem.recordRenderCall.
        if (RenderSystem.isOnRenderThread()) {
            GL30.glDeleteVertexArrays(vao);
        } else {
            RenderSystem.recordRenderCall(() -> GL30.glDeleteVertexArrays(vao));
        }
    }
}
