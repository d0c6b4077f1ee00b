package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.loader.CsvModelLoader;
import cn.garvelio.rte.gfxext.model.loader.ObjModelLoader;
import cn.garvelio.rte.gfxext.reuse.ModelManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

/**
 * The eye candy prefabs of the loaded resource packs, by key. They are read from the JSON files
 * under "eyecandies" in every namespace: a file holding "model" or "scriptFiles" is one prefab
 * named after the file, any other file holds one prefab per object member. A prefab's "model" (an
 * OBJ or CSV file, relative to the file's namespace) is loaded to draw it.
 */
public final class EyeCandyRegistry {

	public static final Map<String, EyeCandyProperties> ELEMENTS = new LinkedHashMap<>();
	/** The same prefabs for the selection screen, in one branch. */
	public static final Tree.Branch<EyeCandyProperties> TREE = new Tree.Branch<>("eye_candy", class_2561.method_43471("gui.rte.eye_candy.title"), null);
	private static final String FULL_BLOCK = "0, 0, 0, 16, 16, 16";

	private EyeCandyRegistry() {
	}

	/** Unreadable files are skipped; the rest still load. */
	public static void reload(class_3300 resourceManager) {
		ELEMENTS.clear();
		TREE.clear();
		for (Map.Entry<class_2960, class_3298> file : resourceManager.method_14488("eyecandies", id -> id.method_12832().endsWith(".json")).entrySet()) {
			try (InputStream inputStream = file.getValue().method_14482()) {
				final JsonObject root = JsonParser.parseReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).getAsJsonObject();
				if (root.has("model") || root.has("scriptFiles")) {
					final String path = file.getKey().method_12832();
					add(resourceManager, file.getKey().method_12836(), path.substring(path.lastIndexOf('/') + 1, path.length() - ".json".length()), root);
				} else {
					for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
						if (entry.getValue().isJsonObject()) {
							try {
								add(resourceManager, file.getKey().method_12836(), entry.getKey(), entry.getValue().getAsJsonObject());
							} catch (Exception e) {
								RTE.LOGGER.warn("Failed loading eye candy {} from {}", entry.getKey(), file.getKey(), e);
							}
						}
					}
				}
			} catch (Exception e) {
				RTE.LOGGER.warn("Failed reading eye candy file {}", file.getKey(), e);
			}
		}
	}

	private static void add(class_3300 resourceManager, String namespace, String key, JsonObject definition) {
		ModelCluster model = null;
		if (definition.has("model")) {
			final String path = definition.get("model").getAsString();
			final class_2960 location = path.contains(":") ? class_2960.method_60654(path) : class_2960.method_60655(namespace, path);
			try {
				model = new ModelCluster(path.toLowerCase(java.util.Locale.ROOT).endsWith(".csv") ? CsvModelLoader.loadModel(resourceManager, location, RTEClient.atlasManager)
						: ObjModelLoader.loadModel(resourceManager, location, RTEClient.atlasManager), ModelManager.DEFAULT_MAPPING, RTEClient.modelManager);
			} catch (Exception e) {
				RTE.LOGGER.warn("Failed loading eye candy model {}", location, e);
			}
		}
		final EyeCandyProperties properties = new EyeCandyProperties(key, class_2561.method_43471(definition.has("name") ? definition.get("name").getAsString() : key),
				definition.has("shape") ? definition.get("shape").getAsString() : FULL_BLOCK,
				definition.has("collisionShape") ? definition.get("collisionShape").getAsString() : FULL_BLOCK, model);
		ELEMENTS.put(key, properties);
		TREE.put(key, properties.name, properties);
	}
}
