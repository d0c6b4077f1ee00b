/*
 * Builds per-PartCondition vehicle model wrappers through a supplier that is polled repeatedly and
 * returns null until a result is ready. Each poll moves a small state machine forward. First comes
 * an optional disk cache lookup on the builder pool. Then the material groups are captured on the
 * polling thread and prepared into direct byte buffers in the background. Finally the buffers are
 * uploaded into GL buffers and vertex arrays. A shared in-flight counter limits work across all
 * suppliers, uploaded maps are recorded by identity so releaseIfOwned can later close their GL
 * objects, and a failed background build falls back to the synchronous wrapper factories.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mapping.holder.Vector3f;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.model.Face;
import cn.garvelio.rte.mapping.render.model.Mesh;
import cn.garvelio.rte.mapping.render.model.RawMesh;
import cn.garvelio.rte.mapping.render.model.RawModel;
import cn.garvelio.rte.mapping.render.object.IndexBuffer;
import cn.garvelio.rte.mapping.render.object.VertexArray;
import cn.garvelio.rte.mapping.render.object.VertexBuffer;
import cn.garvelio.rte.mapping.render.vertex.CapturingVertexConsumer;
import cn.garvelio.rte.mapping.render.vertex.Vertex;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeMapping;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeSource;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeType;
import cn.garvelio.rte.mixin.MaterialGroupAccessor;
import cn.garvelio.rte.mixin.MaterialGroupWrapperAccessor;
import cn.garvelio.rte.mixin.ObjModelAccessor;
import cn.garvelio.rte.mixin.OptimizedModelAccessor;
import cn.garvelio.rte.mixin.OptimizedModelWrapperInvoker;

import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.lwjgl.opengl.GL15;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.client.CustomResourceLoader;
import org.mtr.resource.OptimizedModelWrapper;
import org.mtr.resource.PartCondition;

/**
 * Moves the GPU-free half of vehicle model construction — RawMesh triangulation, merging,
 * and building the GPU-upload-ready vertex/index byte buffers — off the calling thread.
 *
 * Threading: capture (turning the material groups into CapturingVertexConsumers) runs on the
 * thread that polls the supplier. Prepare (the heavy, GPU-free work) runs on build threads.
 * Only upload creates GL handles, and that runs on the polling thread once the future completes.
 *
 * Disk cache: when enabled, the prepared byte buffers are looked up and persisted through
 * VehicleMeshDiskCache, so a cache hit skips capture and prepare and goes straight to upload.
 */
public final class AsyncOptimizedModelBuilder {
    /**
     * OpenGL's GL_UNSIGNED_INT enum, matching the 4-byte putInt index writes in prepareMesh.
     */
    private static final int INDEX_TYPE_UNSIGNED_INT = 0x1405;

    /**
     * Used only to number builder thread names, so each pool thread gets a distinct suffix
     * starting at 1.
     */
    private static final AtomicInteger THREAD_COUNTER = new AtomicInteger();
    // Low priority + few threads: at most half the cores, capped at four.
    private static final int BUILDER_THREADS = Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() / 2));
    // Upper bound on lookups and builds queued or running at once.
    private static final int MAX_IN_FLIGHT = BUILDER_THREADS * 2;
    /**
     * Shared by every supplier. It is incremented before a lookup or prepare task is submitted and
     * decremented in whenComplete, so it counts tasks queued or running whether they succeed or
     * fail. Example: with 12 cores BUILDER_THREADS is min(4, 6) = 4 and MAX_IN_FLIGHT is 8; with 2
     * cores both values are 1 and 2.
     */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    // Uploaded model map identity → GL resources it owns, released through releaseIfOwned.
    private static final Map<Object, OwnedUpload> OWNED_UPLOADS = new IdentityHashMap<>();

    /**
     * Daemon threads do not keep the JVM alive at exit, and minimum priority lets game threads win
     * the CPU when both compete.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            BUILDER_THREADS, runnable -> {
                Thread thread = new Thread(runnable, "RTE Vehicle Model Builder-" + THREAD_COUNTER.incrementAndGet());
                thread.setDaemon(true);
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            });

    private AsyncOptimizedModelBuilder() {
    }

    /**
     * The returned lambda is stateful: null means "not ready, poll again" and a non-null map is
     * the finished result. Its AtomicReferences and one-element arrays are read and written only
     * inside the lambda, never by the background tasks, which receive plain locals instead.
     */
    public static Supplier<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>> supplier(
            Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper>> materialGroupsModel,
            Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> objModelsModel
    ) {
        // A slot is claimed only when the disk cache is enabled; without one, structure stays null
        // and every cycle goes straight to capture and prepare.
        final VehicleBuildContext.Slot slot = VehicleMeshDiskCache.isEnabled()
                ? VehicleBuildContext.claimSlot() : null;
        final String structure = slot == null ? null
                : VehicleMeshDiskCache.structureFingerprint(materialGroupsModel, objModelsModel);
        // Each reference holds at most one outstanding future; null means nothing has been
        // submitted yet or the last result was already consumed.
        final AtomicReference<CompletableFuture<Map<PartCondition, PreparedCondition>>> job = new AtomicReference<>();
        final AtomicReference<CompletableFuture<CacheLookup>> lookup = new AtomicReference<>();
        // Without a slot there is nothing to read from or write to disk.
        final boolean[] lookupFinished = {slot == null};
        // Key from the most recent finished lookup, handed to the write-behind so a miss is
        // persisted under the key it was looked up with; it stays null when the lookup failed.
        final String[] cacheKey = {null};
        return () -> {
            if (!lookupFinished[0]) {
                final CompletableFuture<CacheLookup> pendingLookup = lookup.get();
                if (pendingLookup == null) {
                    // Back-pressure: once MAX_IN_FLIGHT tasks are outstanding across all
                    // suppliers, this poll submits nothing and returns null without marking the
                    // load gate, so the next poll retries.
                    if (IN_FLIGHT.get() >= MAX_IN_FLIGHT) {
                        return null;
                    }
                    IN_FLIGHT.incrementAndGet();
                    lookup.set(CompletableFuture.supplyAsync(() -> lookupCache(slot, structure), EXECUTOR)
                            .whenComplete((result, error) -> IN_FLIGHT.decrementAndGet()));
                    // The load gate is marked on every poll that leaves a submitted task
                    // outstanding, both right after submission and while it is still running.
                    AsyncLoadGate.markPending();
                    return null;
                }
                if (!pendingLookup.isDone()) {
                    AsyncLoadGate.markPending();
                    return null;
                }

                // Clearing the consumed future lets a later cycle submit a fresh lookup instead of
                // reusing this one.
                lookup.set(null);
                lookupFinished[0] = true;
                // getNow cannot block because isDone was checked. lookupCache catches its own
                // errors and returns null, so a null result means the lookup failed: it is handled
                // like a miss but with no key, which disables the write-behind.
                final CacheLookup result = pendingLookup.getNow(null);
                cacheKey[0] = result == null ? null : result.key;
                // On a hit, capture and prepare are skipped and the bytes read from disk go
                // straight to upload on this thread.
                if (result != null && result.prepared != null) {
                    // With a slot, the next call starts over with a fresh disk lookup.
                    lookupFinished[0] = slot == null;
                    return upload(result.prepared);
                }
            }

            // Prepare phase. It is reached on the same poll that finished a cache miss, or on the
            // first poll when there is no slot.
            final CompletableFuture<Map<PartCondition, PreparedCondition>> future = job.get();
            if (future == null) {
                if (IN_FLIGHT.get() >= MAX_IN_FLIGHT) {
                    return null;
                }

                // Capture runs synchronously here before submission; only the captured consumers
                // and the obj model map are handed to the build thread.
                final Map<PartCondition, CapturingVertexConsumer> captured = captureMaterialGroups(materialGroupsModel);
                // Copied into a local so the write-behind sees the key as it was at submission,
                // even if cacheKey changes in a later cycle.
                final String keyToWrite = cacheKey[0];
                IN_FLIGHT.incrementAndGet();
                final CompletableFuture<Map<PartCondition, PreparedCondition>> started = CompletableFuture.supplyAsync(
                        () -> prepare(captured, objModelsModel),
                        EXECUTOR
                ).whenComplete((result, error) -> IN_FLIGHT.decrementAndGet());
                // thenAcceptAsync runs the write only if prepare completed normally, and that
                // write task is not counted in IN_FLIGHT.
                if (keyToWrite != null) {
                    // Write-behind: persist as soon as prepare finishes.
                    started.thenAcceptAsync(built -> VehicleMeshDiskCache.write(keyToWrite, built), EXECUTOR);
                }
                job.set(started);
                AsyncLoadGate.markPending();
                return null;
            }

            if (!future.isDone()) {
                AsyncLoadGate.markPending();
                return null;
            }

            // Clearing job and resetting lookupFinished lets the same supplier run a whole new
            // cycle if it is polled again after delivering a result.
            job.set(null);
            // With a slot, the next call starts over with a fresh disk lookup.
            lookupFinished[0] = slot == null;
            final Map<PartCondition, PreparedCondition> prepared;
            try {
                // join rethrows a prepare failure, wrapped in CompletionException, which the catch
                // below handles.
                prepared = future.join();
            } catch (Throwable e) {
                RTE.LOGGER.warn("[AsyncVehicleModel] background build failed, building on render thread", e);
                // Maps from the fallback are never put into OWNED_UPLOADS, so releaseIfOwned
                // ignores them.
                return buildSynchronously(materialGroupsModel, objModelsModel);
            }
            return upload(prepared);
        };
    }

    /**
     * Runs on a builder thread. A read that finds nothing still yields a CacheLookup carrying the
     * key with null prepared data, so the miss is later written under that key. Any exception from
     * key computation or the read becomes a logged null.
     */
    private static CacheLookup lookupCache(VehicleBuildContext.Slot slot, String structure) {
        try {
            final String key = VehicleMeshDiskCache.cacheKey(slot, structure);
            return new CacheLookup(key, VehicleMeshDiskCache.read(key));
        } catch (Throwable e) {
            RTE.LOGGER.warn("[MeshCache] lookup failed for {}: {}", slot.vehicleResource().getId(), e.toString());
            return null;
        }
    }

    /**
     * Only maps returned by upload are registered, and the lookup is by identity, so an equal but
     * distinct map is ignored. A second call for the same map does nothing because the first call
     * removed the entry.
     */
    public static void releaseIfOwned(Object data) {
        final List<Mesh> meshes;
        final List<VertexArray> vertexArrays;
        // Removing the entry under the lock means only one caller gets the lists to close; the GL
        // closes themselves run outside the lock.
        synchronized (OWNED_UPLOADS) {
            final OwnedUpload owned = OWNED_UPLOADS.remove(data);
            if (owned == null) {
                return;
            }
            meshes = owned.meshes;
            vertexArrays = owned.vertexArrays;
        }

        final Runnable release = () -> {
            // Vertex arrays are closed before the vertex and index buffers they were built from.
            for (VertexArray vertexArray : vertexArrays) {
                vertexArray.close();
            }
            for (Mesh mesh : meshes) {
                mesh.vertexBuffer.close();
                mesh.indexBuffer.close();
            }
        };
        // GL objects belong to the render thread's context, so a release requested from any other
        // thread is queued as a render call instead of run directly.
        if (RenderSystem.isOnRenderThread()) {
            release.run();
        } else {
            RenderSystem.recordRenderCall(release::run);
        }
    }

    // --- capture: runs on the thread polling the supplier ----------------------------------

    private static Map<PartCondition, CapturingVertexConsumer> captureMaterialGroups(
            Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper>> materialGroupsModel
    ) {
        // Only conditions present in the input map get an entry; prepare reads the missing ones as
        // null captures.
        final Map<PartCondition, CapturingVertexConsumer> captured = new EnumMap<>(PartCondition.class);
        for (PartCondition partCondition : PartCondition.values()) {
            final ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper> materialGroups = materialGroupsModel.get(partCondition);
            if (materialGroups != null) {
                captured.put(partCondition, captureMaterialGroup(materialGroups));
            }
        }
        return captured;
    }

    // --- prepare: GPU-free, runs on build threads ------------------------------------------

    private static Map<PartCondition, PreparedCondition> prepare(
            Map<PartCondition, CapturingVertexConsumer> capturedMaterialGroups,
            Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> objModelsModel
    ) {
        // The same default mapping is fetched again in upload for VertexArray, so the byte layout
        // written here and the attribute layout bound there agree.
        final VertexAttributeMapping mapping = OptimizedModelAccessor.rte$getDefaultMapping();
        // Every PartCondition gets an entry, even when both lists are null, so upload builds a
        // wrapper for each condition.
        final Map<PartCondition, PreparedCondition> result = new EnumMap<>(PartCondition.class);
        for (PartCondition partCondition : PartCondition.values()) {
            final CapturingVertexConsumer captured = capturedMaterialGroups.get(partCondition);
            final ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper> objModels = objModelsModel.get(partCondition);
            final List<PreparedMesh> materialMeshes = captured == null ? null : prepareCapturedMaterialGroup(captured, mapping);
            final List<PreparedMesh> objMeshes = objModels == null ? null : prepareObjModels(objModels, mapping);
            result.put(partCondition, new PreparedCondition(materialMeshes, objMeshes));
        }
        return result;
    }

    /**
     * Each non-null material group opens a new stage with its material properties and then replays
     * its model part consumers into the one shared consumer. All groups of a condition therefore
     * accumulate into a single captured raw model, and null groups are skipped.
     */
    private static CapturingVertexConsumer captureMaterialGroup(List<OptimizedModelWrapper.MaterialGroupWrapper> materialGroups) {
        final CapturingVertexConsumer capturingVertexConsumer = new CapturingVertexConsumer();
        for (OptimizedModelWrapper.MaterialGroupWrapper wrapper : materialGroups) {
            final OptimizedModel.MaterialGroup materialGroup = ((MaterialGroupWrapperAccessor) (Object) wrapper).rte$getMaterialGroup();
            if (materialGroup == null) {
                continue;
            }
            final MaterialGroupAccessor accessor = (MaterialGroupAccessor) (Object) materialGroup;
            capturingVertexConsumer.beginStage(accessor.rte$getMaterialProperties());
            for (Consumer<CapturingVertexConsumer> modelPartConsumer : accessor.rte$getModelPartConsumers()) {
                modelPartConsumer.accept(capturingVertexConsumer);
            }
        }
        return capturingVertexConsumer;
    }

    private static List<PreparedMesh> prepareCapturedMaterialGroup(CapturingVertexConsumer capturingVertexConsumer, VertexAttributeMapping mapping) {
        // The captured model is triangulated in place. Its meshes are then appended into a fresh
        // RawModel, and distinct and prepare run on that new model.
        capturingVertexConsumer.rawModel.triangulate();
        final RawModel rawModel = new RawModel();
        capturingVertexConsumer.rawModel.iterateRawMeshList(rawModel::append);
        rawModel.distinct();
        return prepareRawModel(rawModel, mapping);
    }

    private static List<PreparedMesh> prepareObjModels(List<OptimizedModelWrapper.ObjModelWrapper> objModels, VertexAttributeMapping mapping) {
        final List<PreparedMesh> meshes = new ArrayList<>();
        for (OptimizedModelWrapper.ObjModelWrapper wrapper : objModels) {
            // Null wrappers and wrappers without an obj model are skipped rather than failing the
            // whole build.
            if (wrapper == null || wrapper.objModel == null) {
                continue;
            }
            final RawModel rawModel = ((ObjModelAccessor) (Object) wrapper.objModel).rte$getRawModel();
            // The raw model may be shared between concurrent builds, so it is mutated and
            // read under its own lock.
            synchronized (rawModel) {
                rawModel.generateNormals();
                rawModel.distinct();
                // The byte buffers are built before the lock is released, so nothing after this
                // point reads the shared raw model.
                meshes.addAll(prepareRawModel(rawModel, mapping));
            }
        }
        return meshes;
    }

    private static List<PreparedMesh> prepareRawModel(RawModel rawModel, VertexAttributeMapping mapping) {
        final List<PreparedMesh> meshes = new ArrayList<>();
        rawModel.iterateRawMeshList(rawMesh -> {
            // Meshes without faces are dropped, so the result can be shorter than the raw mesh
            // list, or empty.
            if (rawMesh.hasFaces()) {
                meshes.add(prepareMesh(rawMesh, mapping));
            }
        });
        return meshes;
    }

    private static PreparedMesh prepareMesh(RawMesh rawMesh, VertexAttributeMapping mapping) {
        // distinct runs before vertexCount is read, so the bounds check and the buffer size both
        // use the post-distinct vertex list.
        rawMesh.distinct();

        // Reject face indices outside the vertex list before they reach the GPU index buffer.
        final int vertexCount = rawMesh.vertices.size();
        for (Face face : rawMesh.faces) {
            for (int index : face.vertices) {
                if (index < 0 || index >= vertexCount) {
                    // Example: with 4 vertices, an index of 4 or -1 throws. On a background build
                    // this fails the future, and the supplier then falls back to
                    // buildSynchronously.
                    throw new IndexOutOfBoundsException("RawMesh contains invalid vertex index " + index + " (should be 0 to " + (vertexCount - 1) + ")");
                }
            }
        }

        // The vertex buffer is sized as vertexCount times strideVertex, so the bytes written per
        // vertex below must add up to the stride. If all five attributes are written, that is 12
        // position + 4 color + 8 UV + 4 light + 3 normal, plus 1 padding byte, for 32 bytes.
        final boolean writePosition = writes(mapping, VertexAttributeType.POSITION);
        final boolean writeColor = writes(mapping, VertexAttributeType.COLOR);
        final boolean writeUv = writes(mapping, VertexAttributeType.UV_TEXTURE);
        final boolean writeLight = writes(mapping, VertexAttributeType.UV_LIGHTMAP);
        final boolean writeNormal = writes(mapping, VertexAttributeType.NORMAL);

        // Direct, native-order buffers, ready to hand to the GL upload calls without copying.
        final ByteBuffer vertexData = ByteBuffer.allocateDirect(vertexCount * mapping.strideVertex).order(ByteOrder.nativeOrder());
        for (Vertex vertex : rawMesh.vertices) {
            if (writePosition) {
                final Vector3f position = vertex.position;
                vertexData.putFloat(position.getX()).putFloat(position.getY()).putFloat(position.getZ());
            }
            if (writeColor) {
                vertexData.putInt(vertex.color);
            }
            if (writeUv) {
                vertexData.putFloat(vertex.u).putFloat(vertex.v);
            }
            if (writeLight) {
                vertexData.putInt(vertex.light);
            }
            if (writeNormal) {
                final float x = vertex.normal.getX();
                final float y = vertex.normal.getY();
                final float z = vertex.normal.getZ();
                // The normal is scaled to unit length before quantising. Example: (0, 3, 4) gives
                // inverse 0.2 and the unit vector (0, 0.6, 0.8); the byte casts truncate 76.2 and
                // 101.6 to 0, 76, 101.
                final float inverse = (float) (1 / Math.sqrt(x * x + y * y + z * z));
                // Normals are written as signed bytes scaled to 127.
                vertexData.put((byte) (x * inverse * 127F)).put((byte) (y * inverse * 127F)).put((byte) (z * inverse * 127F));
            }
            if (mapping.paddingVertex > 0) {
                vertexData.put((byte) 0);
            }
        }

        // Sized for three 32-bit indices per face; for example, 10 faces need 120 bytes.
        final ByteBuffer indexData = ByteBuffer.allocateDirect(rawMesh.faces.size() * 3 * 4).order(ByteOrder.nativeOrder());
        for (Face face : rawMesh.faces) {
            for (int vertex : face.vertices) {
                indexData.putInt(vertex);
            }
        }

        // faceCount later sizes the IndexBuffer and sets its draw count in wrap.
        return new PreparedMesh(rawMesh.materialProperties, vertexData, indexData, rawMesh.faces.size());
    }

    private static boolean writes(VertexAttributeMapping mapping, VertexAttributeType type) {
        // Attributes sourced anywhere other than the vertex buffer take no bytes in prepareMesh.
        return mapping.sources.get(type) == VertexAttributeSource.VERTEX_BUFFER;
    }

    // --- upload: creates the GL objects ----------------------------------------------------

    private static Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> upload(Map<PartCondition, PreparedCondition> prepared) {
        final VertexAttributeMapping mapping = OptimizedModelAccessor.rte$getDefaultMapping();
        final Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> optimizedModels = new Object2ObjectOpenHashMap<>();
        // Collects every mesh and vertex array created during this upload so releaseIfOwned can
        // close them together.
        final OwnedUpload owned = new OwnedUpload(new ArrayList<>(), new ArrayList<>());

        // Wrapper construction is bracketed by beginReload and finishReload, and the finally block
        // runs finishReload even if a GL upload throws.
        CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.beginReload();
        try {
            for (PartCondition partCondition : PartCondition.values()) {
                final PreparedCondition preparedCondition = prepared.get(partCondition);
                // A null prepared list, meaning there was no input for that half, gives a null
                // wrapper half. An empty list still gives a wrapper around an OptimizedModel with
                // no vertex arrays.
                final OptimizedModelWrapper materialModel = preparedCondition == null ? null : wrap(preparedCondition.materialMeshes(), mapping, owned);
                final OptimizedModelWrapper objModel = preparedCondition == null ? null : wrap(preparedCondition.objMeshes(), mapping, owned);
                optimizedModels.put(partCondition, new OptimizedModelWrapper(materialModel, objModel));
            }
        } finally {
            CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.finishReload();
        }

        synchronized (OWNED_UPLOADS) {
            // The key is the identity of the returned map, which is what callers later pass to
            // releaseIfOwned.
            OWNED_UPLOADS.put(optimizedModels, owned);
        }
        return optimizedModels;
    }

    private static OptimizedModelWrapper wrap(List<PreparedMesh> meshes, VertexAttributeMapping mapping, OwnedUpload owned) {
        if (meshes == null) {
            return null;
        }
        final List<VertexArray> vertexArrays = new ArrayList<>(meshes.size());
        for (PreparedMesh preparedMesh : meshes) {
            // The index buffer is created with the face count and the unsigned-int type that match
            // indexData's 32-bit entries.
            final Mesh mesh = new Mesh(new VertexBuffer(), new IndexBuffer(preparedMesh.faceCount, INDEX_TYPE_UNSIGNED_INT), preparedMesh.materialProperties);
            mesh.vertexBuffer.upload(preparedMesh.vertexData, GL15.GL_STATIC_DRAW);
            mesh.indexBuffer.upload(preparedMesh.indexData, GL15.GL_STATIC_DRAW);
            mesh.indexBuffer.setFaceCount(preparedMesh.faceCount);
            final VertexArray vertexArray = new VertexArray(mesh, mapping);
            vertexArrays.add(vertexArray);
            owned.meshes.add(mesh);
            owned.vertexArrays.add(vertexArray);
        }
        return OptimizedModelWrapperInvoker.rte$create(new OptimizedModel(vertexArrays));
    }

    private static Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> buildSynchronously(
            Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper>> materialGroupsModel,
            Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> objModelsModel
    ) {
        // Same per-condition shape as upload, but built on the calling thread by the library's own
        // wrapper factories; this runs only when the background build fails.
        final Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> optimizedModels = new Object2ObjectOpenHashMap<>();
        CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.beginReload();
        try {
            for (PartCondition partCondition : PartCondition.values()) {
                final ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper> materialGroups = materialGroupsModel.get(partCondition);
                final ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper> objModels = objModelsModel.get(partCondition);
                optimizedModels.put(partCondition, new OptimizedModelWrapper(
                        materialGroups == null ? null : OptimizedModelWrapper.fromMaterialGroups(materialGroups),
                        objModels == null ? null : OptimizedModelWrapper.fromObjModels(objModels)
                ));
            }
        } finally {
            CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.finishReload();
        }
        return optimizedModels;
    }

    /**
     * Holds only byte buffers and material properties, with no GL handles, so it can be built on
     * builder threads and read from or written to the disk cache.
     */
    record PreparedMesh(MaterialProperties materialProperties, ByteBuffer vertexData, ByteBuffer indexData, int faceCount) {
    }

    /**
     * A null list means that half had no input for the condition, as distinct from an empty list
     * of prepared meshes.
     */
    record PreparedCondition(List<PreparedMesh> materialMeshes, List<PreparedMesh> objMeshes) {
    }

    /**
     * prepared is null on a cache miss, while key is still set so the rebuilt result can be
     * written back.
     */
    private record CacheLookup(String key, Map<PartCondition, PreparedCondition> prepared) {
    }

    /**
     * Holds every GL object that one upload call created, so releaseIfOwned can close them all
     * together.
     */
    private record OwnedUpload(List<Mesh> meshes, List<VertexArray> vertexArrays) {
    }
}
