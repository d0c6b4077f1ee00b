/*
 * Scans JSON definitions for the OBJ/CSV models and atlases they reference, then parses those
 * models on a thread pool and merges them into the model manager. `prefetch` first collects
 * locations from every namespace's `eyecandies` and `rails` folders through `collect`,
 * `collectEntry` and `addLocation`. It then loads every atlas, and only after that submits the
 * model parses. Results go into a concurrent map and are copied into
 * `modelManager.loadedRawModels` once every task has finished, so worker threads never write that
 * map.
 */
package cn.garvelio.rte.gfxext.reuse;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.gfxext.model.RawModel;
import cn.garvelio.rte.gfxext.model.loader.CsvModelLoader;
import cn.garvelio.rte.gfxext.model.loader.ObjModelLoader;
import cn.garvelio.rte.render.integration.MtrModelRegistryUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Parses, in parallel, the OBJ/CSV models referenced by eyecandy and rail JSON definitions
 * and stores them in the model manager; referenced atlases are loaded first.
 */
public final class ModelPrefetcher {
    private static final String[] MODEL_DIRECTORIES = {"eyecandies", "rails"};

    private ModelPrefetcher() {
    }

    /**
     * Runs synchronously and returns only after every parse task has ended. A null resource
     * manager does nothing, and so does a run where no model still needs parsing.
     */
    public static void prefetch(
            class_3300 resourceManager,
            ModelManager modelManager,
            AtlasManager atlasManager
    ) {
        if (resourceManager == null) {
            return;
        }

        long started = System.nanoTime();
        // Linked sets drop a model or atlas named by several definitions while keeping discovery
        // order.
        Set<class_2960> models = new LinkedHashSet<>();
        Set<class_2960> atlases = new LinkedHashSet<>();

        // Namespaces are sorted so the collection order, and hence the submission order, is the
        // same on every run.
        for (String namespace :
                resourceManager.method_14487().stream().sorted().toList()) {
            for (String directory : MODEL_DIRECTORIES) {
                for (Pair<class_2960, class_3298> pair : MtrModelRegistryUtil.listResources(resourceManager, namespace, directory, ".json")) {
                    collect(pair.getSecond(), models, atlases);
                }
            }
        }

        // All atlases finish loading before any model task starts, and the loaders are handed the
        // same atlas manager. A failing atlas is skipped and the rest still load.
        for (class_2960 atlas : atlases) {
            try {
                atlasManager.load(resourceManager, atlas);
            } catch (Exception ignored) {
            }
        }

        List<class_2960> pending = new ArrayList<>();
        for (class_2960 model : models) {
            String extension = FilenameUtils.getExtension(model.method_12832()).toLowerCase(Locale.ROOT);
            // The extension is lower-cased, so "Body.OBJ" qualifies. Models already in the manager
            // are not parsed again.
            if ((extension.equals("obj") || extension.equals("csv")) && !modelManager.loadedRawModels.containsKey(model)) {
                pending.add(model);
            }
        }
        if (pending.isEmpty()) {
            return;
        }

        // At least two threads, and otherwise one per pending model up to processors minus one.
        // For example, 10 pending on 8 processors gives min(10, 7) = 7, and 1 pending gives max(2,
        // 1) = 2.
        int threads =
                Math.max(2, Math.min(pending.size(), Runtime.getRuntime().availableProcessors() - 1));
        ExecutorService executor =
                Executors.newFixedThreadPool(threads, runnable -> {
                    Thread thread = new Thread(runnable, "RTE Model Prefetch");
                    // Daemon threads cannot keep the JVM alive if a parse hangs.
                    thread.setDaemon(true);
                    return thread;
                });
        Map<class_2960, RawModel> parsed = new ConcurrentHashMap<>();
        try {
            List<Future<?>> futures = new ArrayList<>(pending.size());
            for (class_2960 model : pending) {
                futures.add(executor.submit(() -> {
                    try {
                        // Only a ".csv" suffix picks the CSV loader; every other pending model,
                        // which here means ".obj", uses the OBJ loader.
                        RawModel result = model.method_12832().toLowerCase(Locale.ROOT).endsWith(".csv")
                                ? CsvModelLoader.loadModel(resourceManager, model, atlasManager)
                                : ObjModelLoader.loadModel(resourceManager, model, atlasManager);
                        // A null result or any throwable leaves the model out, so it shows as
                        // unparsed in the count logged below.
                        if (result != null) {
                            parsed.put(model, result);
                        }
                    } catch (Throwable ignored) {
                    }
                }));
            }
            // Waiting on each future ensures every task has finished before the results are
            // merged.
            for (Future<?> future : futures) {
                try {
                    future.get();
                } catch (Exception ignored) {
                }
            }
        } finally {
            // Runs in finally so the pool is released even if a submission throws.
            executor.shutdownNow();
        }

        modelManager.loadedRawModels.putAll(parsed);
        // For example, "parsed 9/10" means one model failed or returned null.
        RTE.LOGGER.info(
                "[ModelPrefetch] parsed {}/{} models on {} threads in {} ms",
                parsed.size(),
                pending.size(),
                threads,
                (System.nanoTime() - started) / 1_000_000L
        );
    }

    /**
     * Accepts either a single definition, recognised by a "model" or "scriptFiles" key, or an
     * object whose object-valued entries are each a definition. Non-object roots and unreadable or
     * unparsable files add nothing.
     */
    private static void collect(
            class_3298 resource,
            Set<class_2960> models,
            Set<class_2960> atlases
    ) {
        try (InputStream inputStream = resource.method_14482()) {
            JsonElement root =
                    JsonParser.parseString(IOUtils.toString(inputStream, StandardCharsets.UTF_8));
            if (!root.isJsonObject()) {
                return;
            }
            JsonObject rootObject = root.getAsJsonObject();
            if (rootObject.has("model") || rootObject.has("scriptFiles")) {
                collectEntry(rootObject, models, atlases);
            } else {
                for (Map.Entry<String, JsonElement> entry : rootObject.entrySet()) {
                    if (entry.getValue().isJsonObject()) {
                        collectEntry(entry.getValue().getAsJsonObject(), models, atlases);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void collectEntry(
            JsonObject entry,
            Set<class_2960> models,
            Set<class_2960> atlases
    ) {
        addLocation(entry, "model", models);
        addLocation(entry, "atlasIndex", atlases);
    }

    /**
     * Only primitive values are read, so a number is taken as its text, while arrays and objects
     * are ignored. An exception while building the location drops just that one entry.
     */
    private static void addLocation(
            JsonObject entry,
            String key,
            Set<class_2960> target
    ) {
        if (!entry.has(key) || !entry.get(key).isJsonPrimitive()) {
            return;
        }
        try {
            target.add(McCompat.id(entry.get(key).getAsString()));
        } catch (Exception ignored) {
        }
    }
}
