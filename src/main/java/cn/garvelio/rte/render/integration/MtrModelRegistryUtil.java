package cn.garvelio.rte.render.integration;

import cn.garvelio.rte.RTE;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * The resource manager of the last reload and the errors met while loading models with it.
 */
public final class MtrModelRegistryUtil {
    public static class_3300 resourceManager;
    public static final List<String> loadingErrorList = new ArrayList<>();

    private MtrModelRegistryUtil() {
    }

    public static void recordLoadingError(String message, Throwable throwable) {
        RTE.LOGGER.warn(message, throwable);
        loadingErrorList.add(message + ": " + throwable);
    }

    /** The files of one namespace under a folder whose names end in extension. */
    public static List<Pair<class_2960, class_3298>> listResources(class_3300 resourceManager, String namespace, String directory, String extension) {
        final List<Pair<class_2960, class_3298>> result = new ArrayList<>();
        for (Map.Entry<class_2960, class_3298> entry : resourceManager.method_14488(directory, id -> id.method_12832().endsWith(extension)).entrySet()) {
            if (entry.getKey().method_12836().equals(namespace)) {
                result.add(Pair.of(entry.getKey(), entry.getValue()));
            }
        }
        return result;
    }
}
