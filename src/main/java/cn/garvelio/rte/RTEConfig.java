/*
 * Holds the server-wide settings as static fields and reads them from rte_config.json when the
 * server starts. load reads the file first and then calls WebStorage.onServerStarted with the same
 * server. loadFile sets the config path and binds the depot rules file beside it. If the config
 * file is missing, loadFile writes the current values; otherwise it reads each key, falling back
 * to a default and clamping integers into range. save writes every field back, and does nothing
 * until loadFile has set the path.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.data.DepotRailRules;
import cn.garvelio.rte.util.AtomicFileWriter;
import cn.garvelio.rte.web.WebStorage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public class RTEConfig {
    /**
     * Stays null until loadFile runs, so save before then writes nothing.
     */
    private static Path path;
    public static boolean enableRailExtras = true;
    public static boolean enableAutoTangent = false;
    /** Clamped to 1..10 when loaded. */
    public static int manualNotchMultiplier = 1;
    public static boolean allowVehiclePathSync = true;
    public static boolean allowVehicleMarkerSync = true;
    public static boolean allowFullRailSync = true;
    public static boolean enableNetworkDiagnostics = false;

    public static boolean webMapEnabled = true;
    public static boolean webMapPublic = false;

    public static boolean webMapTerrain = true;
    /**
     * Clamped to 1..64 when loaded.
     */
    public static int terrainChunksPerTick = 4;
    /**
     * Clamped to 0..16 when loaded, so 0 is accepted.
     */
    public static int terrainScanChunksPerTick = 2;

    public static boolean webMapRequireLogin = false;
    /**
     * Clamped to 0..4 when loaded.
     */
    public static int webDispatchOpLevel = 2;
    public static boolean webMapShowPlayers = false;
    public static boolean webDispatchBroadcast = false;

    public static boolean crossingInterlock = false;

    public static void load(MinecraftServer server) {
        loadFile(server);
        WebStorage.onServerStarted(server);
    }

    private static void loadFile(MinecraftServer server) {
        path = server.method_27050(class_5218.field_24188).resolve("rte_config.json");
        // Binding happens before the existence check, so depot rules get their file even on a
        // first start with no config.
        DepotRailRules.bindStorage(server.method_27050(class_5218.field_24188).resolve("rte_depot_rules.json"));
        if (!Files.exists(path)) {
            // Writes the current field values, which are the defaults unless something changed
            // them first, then skips reading.
            save();
            return;
        }
        try {
            // A root that is not an object throws here and is caught below. A bad value further
            // down stops the read midway, so fields read earlier keep their new values and later
            // fields keep their old ones.
            JsonObject root = RTE.JSON_PARSER.parse(Files.readString(path)).getAsJsonObject();
            enableRailExtras = readBoolean(root, "enableRailExtras", true);
            enableAutoTangent = readBoolean(root, "enableAutoTangent", false);
            // Clamps to 1..10: a stored 25 gives min(10, 25) = 10 and max(1, 10) = 10, while -3
            // gives max(1, -3) = 1.
            manualNotchMultiplier = root.has("manualNotchMultiplier") ? Math.max(1, Math.min(10, root.get("manualNotchMultiplier").getAsInt())) : 1;
            allowVehiclePathSync = readBoolean(root, "allowVehiclePathSync", true);
            allowVehicleMarkerSync = readBoolean(root, "allowVehicleMarkerSync", true);
            allowFullRailSync = readBoolean(root, "allowFullRailSync", true);
            enableNetworkDiagnostics = readBoolean(root, "enableNetworkDiagnostics", false);
            webMapEnabled = readBoolean(root, "webMapEnabled", true);
            webMapPublic = readBoolean(root, "webMapPublic", false);
            webMapTerrain = readBoolean(root, "webMapTerrain", true);
            terrainChunksPerTick = root.has("terrainChunksPerTick")
                    ? Math.max(1, Math.min(64, root.get("terrainChunksPerTick").getAsInt())) : 4;
            terrainScanChunksPerTick = root.has("terrainScanChunksPerTick")
                    ? Math.max(0, Math.min(16, root.get("terrainScanChunksPerTick").getAsInt())) : 2;
            webMapRequireLogin = readBoolean(root, "webMapRequireLogin", false);
            webDispatchOpLevel = root.has("webDispatchOpLevel")
                    ? Math.max(0, Math.min(4, root.get("webDispatchOpLevel").getAsInt())) : 2;
            webMapShowPlayers = readBoolean(root, "webMapShowPlayers", false);
            webDispatchBroadcast = readBoolean(root, "webDispatchBroadcast", false);
            crossingInterlock = readBoolean(root, "crossingInterlock", false);
            // Only these ten keys trigger a rewrite. That rewrite stores every field, so any
            // absent key is added with the value now in memory.
            if (Stream.of("webMapEnabled", "webMapPublic", "webMapTerrain", "terrainChunksPerTick",
                            "webMapRequireLogin", "webDispatchOpLevel", "webMapShowPlayers",
                            "terrainScanChunksPerTick", "webDispatchBroadcast", "crossingInterlock")
                    .anyMatch(k -> !root.has(k))) {
                save();
            }
        } catch (Exception exception) {
            // The file is left as it is, so the settings in it are not written over with defaults.
            RTE.LOGGER.warn("Failed loading RTE server config:", exception);
        }
    }

    /**
     * Serializes all seventeen settings, whatever their source.
     */
    public static void save() {
        try {
            if (path == null) return;
            JsonObject root = new JsonObject();
            root.addProperty("enableRailExtras", enableRailExtras);
            root.addProperty("enableAutoTangent", enableAutoTangent);
            root.addProperty("manualNotchMultiplier", manualNotchMultiplier);
            root.addProperty("allowVehiclePathSync", allowVehiclePathSync);
            root.addProperty("allowVehicleMarkerSync", allowVehicleMarkerSync);
            root.addProperty("allowFullRailSync", allowFullRailSync);
            root.addProperty("enableNetworkDiagnostics", enableNetworkDiagnostics);
            root.addProperty("webMapEnabled", webMapEnabled);
            root.addProperty("webMapPublic", webMapPublic);
            root.addProperty("webMapTerrain", webMapTerrain);
            root.addProperty("terrainChunksPerTick", terrainChunksPerTick);
            root.addProperty("terrainScanChunksPerTick", terrainScanChunksPerTick);
            root.addProperty("webMapRequireLogin", webMapRequireLogin);
            root.addProperty("webDispatchOpLevel", webDispatchOpLevel);
            root.addProperty("webMapShowPlayers", webMapShowPlayers);
            root.addProperty("webDispatchBroadcast", webDispatchBroadcast);
            root.addProperty("crossingInterlock", crossingInterlock);
            // Pretty-printed JSON is handed to AtomicFileWriter in one call.
            AtomicFileWriter.writeString(path, new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (Exception exception) {
            // Failures are only logged; callers get no signal that the write failed.
            RTE.LOGGER.warn("Failed saving RTE server config:", exception);
        }
    }

    /**
     * An absent key gives the default. A value that cannot be read as a boolean throws, which
     * loadFile's catch reports.
     */
    private static boolean readBoolean(JsonObject root, String key, boolean defaultValue) {
        return root.has(key) ? root.get(key).getAsBoolean() : defaultValue;
    }
}
