/*
 * Keeps per-vehicle light calibrations on disk and mirrors them in two maps keyed by lower-cased
 * model id: the raw JSON arrays and the expanded Light lists. load rebuilds both maps from the
 * directory, while save and remove change one file, update both maps and clear
 * VehicleLightRegistry's cache. export merges the raw arrays into one file.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * 本地车灯校准：
 * <p>原始点位按车辆分文件存放——config/rte/vehicle_lights/&lt;车辆ID&gt;.json。
 * 加载时展开位点（mirrorX 的镜像现算、不存盘）。
 * 导出把全部本地点位合成一个 JSON 文件，每个元素带上所属车辆ID。
 */
public final class VehicleLightOverrides {

	private static final Path DIRECTORY = Path.of("config", "rte", "vehicle_lights");
	private static final Path EXPORT_FILE = Path.of("config", "rte", "vehicle_lights_export", "assets", "rte", "rte_vehicle_lights.json");
	/**
	 * RAW holds the arrays without mirrored copies, for rawFor and export; EXPANDED holds what
	 * lookups return.
	 */
	private static final Map<String, JsonArray> RAW = new ConcurrentHashMap<>();
	private static final Map<String, List<VehicleLightRegistry.Light>> EXPANDED = new ConcurrentHashMap<>();

	private VehicleLightOverrides() {
	}

	/**
	 * 读取目录下全部覆盖文件，逐车展开一次。
	 */
	public static void load() {
		// Clearing first drops vehicles whose files were deleted; a file that fails to parse is
		// logged and skipped while the rest still load.
		RAW.clear();
		EXPANDED.clear();
		if (!Files.isDirectory(DIRECTORY)) return;
		try (Stream<Path> files = Files.list(DIRECTORY)) {
			files.filter(file -> file.getFileName().toString().endsWith(".json")).forEach(file -> {
				try {
					JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
					// The map key comes from the file's "vehicle" field, not its file name; if two
					// files name the same vehicle, whichever is read last wins.
					String vehicle = root.get("vehicle").getAsString();
					JsonArray lights = root.getAsJsonArray("lights");
					RAW.put(key(vehicle), lights);
					EXPANDED.put(key(vehicle), expand(lights));
				} catch (Exception e) {
					RTE.LOGGER.warn("[VehicleLights] Failed to read override {}: {}", file, e.toString());
				}
			});
		} catch (IOException e) {
			RTE.LOGGER.warn("[VehicleLights] Failed to list {}: {}", DIRECTORY, e.toString());
		}
		if (!RAW.isEmpty())
			RTE.LOGGER.info("[VehicleLights] Loaded local light overrides for {} vehicles", RAW.size());
	}

	/**
	 * @return 这车的本地校准点（已展开镜像），或 null
	 */
	public static List<VehicleLightRegistry.Light> lightsFor(String modelId) {
		// Lookup is case-insensitive through key; the returned list is the unmodifiable one built
		// by expand.
		return modelId == null ? null : EXPANDED.get(key(modelId));
	}

	public static JsonArray rawFor(String modelId) {
		JsonArray raw = modelId == null ? null : RAW.get(key(modelId));
		// A deep copy, so callers can edit the result without touching the cached array.
		return raw == null ? null : raw.deepCopy();
	}

	/**
	 * 落盘并更新内存，立即生效。
	 */
	public static void save(String modelId, JsonArray lights) throws IOException {
		Files.createDirectories(DIRECTORY);
		JsonObject root = new JsonObject();
		root.addProperty("vehicle", modelId);
		root.add("lights", lights.deepCopy());
		// The file is written before the maps change, so if writing throws, memory keeps the
		// previous calibration.
		Files.writeString(fileOf(modelId), new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
		// Deep copies keep later edits to the caller's array out of both the file content and the
		// cache.
		RAW.put(key(modelId), lights.deepCopy());
		EXPANDED.put(key(modelId), expand(lights));
		VehicleLightRegistry.clearCache();
	}

	public static void remove(String modelId) throws IOException {
		// Memory and the registry cache are cleared even when no file existed.
		Files.deleteIfExists(fileOf(modelId));
		RAW.remove(key(modelId));
		EXPANDED.remove(key(modelId));
		VehicleLightRegistry.clearCache();
	}

	/**
	 * 导出全部本地校准为一个 JSON（位点内容原样，车辆ID放进每个元素的 vehicles 数组）。
	 */
	public static Path export() throws IOException {
		JsonArray all = new JsonArray();
		// TreeMap orders vehicles by key, so repeated exports list them in the same order; the
		// export file is overwritten each time.
		Map<String, JsonArray> sorted = new TreeMap<>(RAW);
		for (Map.Entry<String, JsonArray> entry : sorted.entrySet())
			for (JsonElement element : entry.getValue()) {
				JsonObject light = element.getAsJsonObject().deepCopy();
				JsonArray vehicles = new JsonArray();
				vehicles.add(entry.getKey());
				light.add("vehicles", vehicles);
				all.add(light);
			}
		JsonObject root = new JsonObject();
		root.add("lights", all);
		Files.createDirectories(EXPORT_FILE.getParent());
		Files.writeString(EXPORT_FILE, new GsonBuilder().setPrettyPrinting().create().toJson(root), StandardCharsets.UTF_8);
		return EXPORT_FILE.toAbsolutePath();
	}

	private static List<VehicleLightRegistry.Light> expand(JsonArray lights) {
		List<VehicleLightRegistry.Light> result = new ArrayList<>();
		for (JsonElement element : lights) {
			// Non-object entries are skipped, and a mirrored light is appended right after its
			// source.
			if (!element.isJsonObject()) continue;
			JsonObject object = element.getAsJsonObject();
			VehicleLightRegistry.Light light = VehicleLightRegistry.readLight(object);
			result.add(light);
			if (object.has("mirrorX") && object.get("mirrorX").getAsBoolean())
				result.add(light.mirrored());
		}
		return List.copyOf(result);
	}

	private static String key(String modelId) {
		return modelId.toLowerCase(Locale.ROOT);
	}

	private static Path fileOf(String modelId) {
		// Characters outside a-z, 0-9, '_', '.' and '-' become '_', so "Train A/1" is stored as
		// train_a_1.json; distinct ids can therefore share one file.
		return DIRECTORY.resolve(key(modelId).replaceAll("[^a-z0-9_.-]", "_") + ".json");
	}
}
