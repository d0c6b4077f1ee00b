package cn.garvelio.rte.render.train;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.mtr.generated.resource.VehicleModelSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.resource.ModelResourceLoader;

/**
 * Reads vehicle models' OBJ files off the render thread: the first time a model is asked for, its
 * load starts in the background and the model is not ready; once the load is done it is ready, and
 * its result is taken by the model's build.
 */
public final class AsyncVehicleModelLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        // Daemon threads, so pending loads never keep the JVM alive at exit.
        final Thread thread = new Thread(runnable, "RTE Vehicle Model Loader");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });
    private static final Map<VehicleModelSchema, Load> LOADS = new ConcurrentHashMap<>();

    /**
     * Static members only; cannot be instantiated.
     */
    private AsyncVehicleModelLoader() {}

    /**
     * Always ready when asynchronous loading is off. Otherwise a model is ready once its load, for
     * this model resource, texture and flip, is done; the first ask starts the load.
     */
    public static boolean isReady(VehicleModelSchema vehicleModel, String modelResource, class_2960 textureIdentifier, boolean flipTextureV) {
        if (!ClientConfig.asyncVehicleModelLoading) {
            return true;
        }
        final Load load = LOADS.get(vehicleModel);
        if (load != null && load.matches(modelResource, textureIdentifier, flipTextureV)) {
            return load.future.isDone();
        }
        LOADS.put(vehicleModel, new Load(modelResource, textureIdentifier, flipTextureV, CompletableFuture.supplyAsync(() -> ModelResourceLoader.loadModel(modelResource, textureIdentifier, flipTextureV, AsyncVehicleModelLoader::readResource), EXECUTOR)));
        return false;
    }

    /** The finished load of the model, once; null when there is none or it failed. */
    public static Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel> take(VehicleModelSchema vehicleModel) {
        final Load load = LOADS.remove(vehicleModel);
        if (load == null || !load.future.isDone()) {
            return null;
        }
        try {
            return load.future.join();
        } catch (Exception e) {
            RTE.LOGGER.warn("[AsyncVehicleModel] background load of {} failed, loading on the render thread", load.modelResource, e);
            return null;
        }
    }

    /** Forgets every load (the packs are reloading). */
    public static void clear() {
        LOADS.clear();
    }

    /** The text of a pack file from the client's resources, null when no pack has it. */
    private static String readResource(class_2960 identifier) {
        try (InputStream inputStream = class_310.method_1551().method_1478().method_14486(identifier).orElseThrow().method_14482()) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private record Load(String modelResource, class_2960 textureIdentifier, boolean flipTextureV, CompletableFuture<Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel>> future) {
        private boolean matches(String otherModelResource, class_2960 otherTextureIdentifier, boolean otherFlipTextureV) {
            return modelResource.equals(otherModelResource) && Objects.equals(textureIdentifier, otherTextureIdentifier) && flipTextureV == otherFlipTextureV;
        }
    }
}
