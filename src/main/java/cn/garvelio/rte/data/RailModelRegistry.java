/*
 * reload empties ELEMENTS and TREE, then reads every JSON file the resource manager finds under
 * "rails" and passes each object member to add. add builds the properties, loads the model if one
 * is named, and files the result in both the map and the tree. getProperty and isRoadMarking read
 * only ELEMENTS, so they find nothing until reload has run. Both collections are static, mutable
 * and shared by every caller.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.gfxext.model.ModelCluster;
import cn.garvelio.rte.gfxext.model.RawModel;
import cn.garvelio.rte.gfxext.model.loader.CsvModelLoader;
import cn.garvelio.rte.gfxext.model.loader.ObjModelLoader;
import cn.garvelio.rte.gfxext.reuse.ModelManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * The rail models of the loaded resource packs, by key, read from the JSON files under "rails" in
 * every namespace: each object member is one model ("name", "model", "script", "yOffset",
 * "roadMarking" (an array of stripes), optional "group" for the selection tree).
 */
public final class RailModelRegistry {

	/**
	 * Keyed by the member key alone, without the namespace, so a later file's entry with the same
	 * key replaces the earlier one but keeps its first insertion position.
	 */
	public static final Map<String, RailModelProperties> ELEMENTS = new LinkedHashMap<>();
	/**
	 * The root branch has a null parent, which ends the recursion of getPathKey and getPathName.
	 */
	public static final Tree.Branch<RailModelProperties> TREE = new Tree.Branch<>("rail_model", class_2561.method_43471("gui.rte.rail_model"), null);

	private RailModelRegistry() {
	}

	/**
	 * A null key returns null without touching the map.
	 */
	public static RailModelProperties getProperty(String key) {
		return key == null ? null : ELEMENTS.get(key);
	}

	/** Whether the key names a model that draws road marking stripes. */
	public static boolean isRoadMarking(String key) {
		final RailModelProperties properties = getProperty(key);
		return properties != null && properties.roadMarking != null && !properties.roadMarking.isEmpty();
	}

	/** Unreadable files and models are skipped; the rest still load. */
	public static void reload(class_3300 resourceManager) {
		ELEMENTS.clear();
		TREE.clear();
		for (Map.Entry<class_2960, class_3298> file : resourceManager.method_14488("rails", id -> id.method_12832().endsWith(".json")).entrySet()) {
			try (InputStream inputStream = file.getValue().method_14482()) {
				// A root that is not a JSON object makes getAsJsonObject throw, and the catch
				// drops the rest of that file; entries it already added stay registered.
				final JsonObject root = JsonParser.parseReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
					if (entry.getValue().isJsonObject()) {
						// Members whose value is not an object are skipped. The file's namespace
						// is passed so that a model path with no colon resolves against the pack
						// that defined it.
						add(resourceManager, file.getKey().method_12836(), entry.getKey(), entry.getValue().getAsJsonObject());
					}
				}
			} catch (Exception e) {
				RTE.LOGGER.warn("Failed reading rail models {}", file.getKey(), e);
			}
		}
	}

	private static void add(class_3300 resourceManager, String namespace, String key, JsonObject definition) {
		// Without "name", the key itself is used as the translation key.
		final class_2561 name = class_2561.method_43471(definition.has("name") ? definition.get("name").getAsString() : key);
		ModelCluster model = null;
		if (definition.has("model")) {
			final String path = definition.get("model").getAsString();
			try {
				// For example, namespace "pack" with path "rails/a.obj" gives pack:rails/a.obj,
				// while "x:y" keeps its own namespace.
				final class_2960 location = path.contains(":") ? class_2960.method_60654(path) : class_2960.method_60655(namespace, path);
				// The case is folded only for this test: ".CSV" goes to the CSV loader, and any
				// other ending goes to the OBJ loader.
				final RawModel raw = location.method_12832().toLowerCase(Locale.ROOT).endsWith(".csv")
						? CsvModelLoader.loadModel(resourceManager, location, RTEClient.atlasManager)
						: ObjModelLoader.loadModel(resourceManager, location, RTEClient.atlasManager);
				model = new ModelCluster(raw, ModelManager.DEFAULT_MAPPING, RTEClient.modelManager);
			} catch (Exception e) {
				// A model that fails to load leaves model null, but the entry is still registered
				// with its other fields.
				RTE.LOGGER.warn("Failed loading rail model {}", path, e);
			}
		}
		// yOffset defaults to 0. roadMarking stays null unless it is a JSON array.
		final RailModelProperties properties = new RailModelProperties(key, name, model,
				definition.has("script") ? definition.get("script").getAsString() : null,
				definition.has("yOffset") ? definition.get("yOffset").getAsFloat() : 0,
				definition.has("roadMarking") && definition.get("roadMarking").isJsonArray() ? RoadMarkingLine.parseAll(definition.getAsJsonArray("roadMarking")) : null);
		// The "group" string serves as both the branch key and its translation key; if that key
		// already holds a leaf, Tree.branch returns the root instead.
		ELEMENTS.put(key, properties);
		(definition.has("group") ? TREE.branch(definition.get("group").getAsString(), class_2561.method_43471(definition.get("group").getAsString())) : TREE).put(key, name, properties);
	}
}
