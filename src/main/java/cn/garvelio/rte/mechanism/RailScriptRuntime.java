/*
 * Runs scripted rail mechanisms, with one runtime per server and one LevelState per dimension. The
 * runtime caches a compiled script holder and an error map for each script id. On each level tick
 * the LevelState loads its saved registry once, rebuilds the registry from simulator rails every
 * 40 ticks, and takes a vehicle snapshot through the simulator. It then blocks rails and, for each
 * mechanism, advances its state, applies its transform, queues events, makes one async script call
 * and broadcasts its state. The static maps are shared by every dimension and are cleared on
 * shutdown.
 */
package cn.garvelio.rte.mechanism;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteNetwork;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mixin.RailAccessor;
import cn.garvelio.rte.mixin.VehicleAccessor;
import cn.garvelio.rte.network.PacketMechanismMessage;
import cn.garvelio.rte.network.PacketMechanismState;
import cn.garvelio.rte.network.PacketRailScriptErrors;
import cn.garvelio.rte.network.PacketRailScriptSources;
import cn.garvelio.rte.scripting.ScriptHolderServer;
import cn.garvelio.rte.scripting.engine.ScriptEngineType;
import cn.garvelio.rte.util.RailCollisionManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongArrayList;

/**
 * Dimension-aware authority for all mechanism script work.
 */
public final class RailScriptRuntime {

    /**
     * Maps a candidate rail hex id to its mechanism across all dimensions; each LevelState records
     * the ids it wrote in ownedGateIds, so it removes only its own entries.
     */
    public static final Map<String, Mechanism> GATE_INDEX = new ConcurrentHashMap<>();
    /**
     * Rail id to speed, capped at 1000 by setRailSpeedOverride; a non-positive speed removes the
     * entry instead of storing it.
     */
    public static final Map<String, Integer> SPEED_OVERRIDES = new ConcurrentHashMap<>();
    /**
     * Keyed by redstoneKey; values are 1 to 15, because setRedstoneOutput removes the key when the
     * power is 0.
     */
    public static final Map<String, Integer> REDSTONE_OUTPUTS = new ConcurrentHashMap<>();

    /**
     * Names handed to holder.load; the last three are defined in PRELUDE, while create and dispose
     * are not, so they must come from the script's own source.
     */
    private static final String[] SERVER_FUNCTIONS = {
            "create", "dispose", "__rteDispatch", "__rteSaveState", "__rteRestoreState"
    };

    /**
     * Loaded ahead of every script's server part, so its functions find the script's handler
     * globals when called. __rteDispatch sends each queued event to its handler, and 'message' and
     * 'timer' share onMessage. It then calls tick once per dispatch even when there are no events.
     * Each call's error goes to ctx.reportError, so one failing handler does not stop the rest.
     * Restore merges the saved JSON keys into the existing state object and silently ignores parse
     * failures.
     */
    private static final String PRELUDE = String.join("\n",
            "function __rteHandler(type) {",
            "  switch (String(type)) {",
            "    case 'approach': return typeof onTrainApproach === 'function' ? onTrainApproach : null;",
            "    case 'enter': return typeof onTrainEnter === 'function' ? onTrainEnter : null;",
            "    case 'leave': return typeof onTrainLeave === 'function' ? onTrainLeave : null;",
            "    case 'stop': return typeof onTrainStop === 'function' ? onTrainStop : null;",
            "    case 'redstone': return typeof onRedstone === 'function' ? onRedstone : null;",
            "    case 'use': return typeof onUse === 'function' ? onUse : null;",
            "    case 'message': case 'timer': return typeof onMessage === 'function' ? onMessage : null;",
            "    case 'aligned': return typeof onAligned === 'function' ? onAligned : null;",
            "  }",
            "  return null;",
            "}",
            "function __rteReport(ctx, err) { ctx.reportError(String(err), err && err.lineNumber ? err.lineNumber : -1); }",
            "function __rteDispatch(ctx, state, mech, events) {",
            "  for (var i = 0; i < events.size(); i++) {",
            "    var e = events.get(i); var fn = __rteHandler(e.type);",
            "    if (fn) { try { fn(ctx, state, mech, e); } catch (err) { __rteReport(ctx, err); } }",
            "  }",
            "  if (typeof tick === 'function') { try { tick(ctx, state, mech); } catch (err) { __rteReport(ctx, err); } }",
            "}",
            "function __rteSaveState(ctx, state) { try { ctx.storeState(JSON.stringify(state)); } catch (err) { __rteReport(ctx, err); } }",
            "function __rteRestoreState(ctx, state) { try { var o = JSON.parse(String(ctx.savedState())); for (var k in o) { state[k] = o[k]; } } catch (err) { } }"
    );

    private static final Pattern LINE = Pattern.compile("(?:line |#|:)(\\d+)");
    /**
     * With ticks counting from 1, saves happen at ticks 6000, 12000 and so on, and rebuilds at
     * ticks 1, 41, 81, so the first tick already rebuilds.
     */
    private static final int SAVE_INTERVAL_TICKS = 6000;
    private static final int REBUILD_INTERVAL_TICKS = 40;
    /**
     * Compared against squared player distance, so it is squared at the point of use.
     */
    private static final double SYNC_RANGE = 512.0;

    /**
     * Holds only one runtime; get replaces it whenever a different server asks.
     */
    private static RailScriptRuntime instance;

    public final MinecraftServer server;
    public final RailScriptStore store = new RailScriptStore(RailScriptStore.defaultRoot());
    /**
     * Null values are cached too, for a missing server part or a failed load, so containsKey stops
     * repeated reads and compiles until reload removes the entry.
     */
    private final Map<String, ScriptHolderServer> holders = new HashMap<>();
    /**
     * Script id to line number to message.
     */
    private final Map<String, Map<Integer, String>> errors = new ConcurrentHashMap<>();
    /**
     * Keyed by the dimension id string, the same string LevelState stores as its dimension.
     */
    private final Map<String, LevelState> levels = new HashMap<>();
    public final MessageRateLimiter messageLimiter = new MessageRateLimiter(5, 1000L);

    /**
     * Creating the runtime installs example scripts into the store if they are absent.
     */
    private RailScriptRuntime(MinecraftServer server) {
        this.server = server;
        RailScriptExamples.installIfMissing(store);
    }

    /**
     * The old runtime is shut down before it is replaced, so its levels are saved and its holders
     * closed before the new server's runtime starts.
     */
    public static RailScriptRuntime get(MinecraftServer server) {
        if (instance == null || instance.server != server) {
            if (instance != null) {
                instance.shutdown();
            }
            instance = new RailScriptRuntime(server);
        }
        return instance;
    }

    public static RailScriptRuntime current() {
        return instance;
    }

    /**
     * Ignores calls for a server that does not own the current instance.
     */
    public static void onServerStopping(MinecraftServer server) {
        if (instance != null && instance.server == server) {
            instance.shutdown();
            instance = null;
        }
    }

    /**
     * Exceptions are logged rather than rethrown, so a failing tick does not escape to the caller;
     * the next tick simply runs again.
     */
    public static void tick(class_3218 level) {
        try {
            get(level.method_8503()).levelState(level).tick();
        } catch (Exception e) {
            RTE.LOGGER.error("[RailScript] tick failed", e);
        }
    }

    public LevelState levelState(class_3218 level) {
        return levels.computeIfAbsent(level.method_27983().method_29177().toString(), key -> new LevelState(this, level));
    }

    /**
     * Returns the live map, or an immutable empty map when the script has no errors.
     */
    public Map<Integer, String> errors(String scriptId) {
        return errors.getOrDefault(scriptId, Collections.emptyMap());
    }

    /**
     * The line is clamped to at least 1, so the -1 that __rteReport sends for errors without a
     * lineNumber becomes 1. Map.put returns the previous message, so logging and broadcasting
     * happen only when a line's message changes. A handler that fails every tick with the same
     * error therefore sends a single packet. The packet always carries the whole map.
     */
    public void reportRuntimeError(String scriptId, int line, String message) {
        if (scriptId == null || scriptId.isEmpty()) {
            return;
        }
        Map<Integer, String> map = errors.computeIfAbsent(scriptId, ignored -> new ConcurrentHashMap<>());
        int key = Math.max(1, line);
        if (!message.equals(map.put(key, message))) {
            RTE.LOGGER.warn("[RailScript] {} line {}: {}", scriptId, key, message);
            PacketRailScriptErrors.broadcast(server, scriptId, map);
        }
    }

    /**
     * Compiles on first use. With no server part, null is cached and returned. META is parsed as a
     * JSON object. If parsing fails, config stays an empty object and the engine stays AUTO. If
     * only the engine name is unknown, valueOf throws, the engine stays AUTO and the parsed config
     * is kept.
     */
    public synchronized ScriptHolderServer holder(String scriptId) {
        if (scriptId == null || scriptId.isEmpty()) {
            return null;
        }
        if (holders.containsKey(scriptId)) {
            return holders.get(scriptId);
        }
        ScriptHolderServer holder = null;
        String source = store.read(scriptId, RailScriptStore.Part.SERVER).orElse(null);
        if (source != null) {
            String meta = store.read(scriptId, RailScriptStore.Part.META).orElse("{}");
            ScriptEngineType engine = ScriptEngineType.AUTO;
            JsonObject config = new JsonObject();
            try {
                config = JsonParser.parseString(meta).getAsJsonObject();
                if (config.has("engine")) {
                    engine = ScriptEngineType.valueOf(config.get("engine").getAsString().toUpperCase(Locale.ROOT));
                }
            } catch (Exception ignored) {
            }
            holder = new ScriptHolderServer(engine);
            // The insertion order keeps the prelude ahead of the script source.
            Map<class_2960, String> scripts = new LinkedHashMap<>();
            scripts.put(McCompat.id("rte", "rail_scripts/prelude.js"), PRELUDE);
            scripts.put(McCompat.id("rte", "rail_scripts/" + scriptId + ".server.js"), source);
            // Old errors are cleared before loading, so a failed load replaces them rather than
            // adding to them.
            errors.remove(scriptId);
            try {
                holder.load("RailScript " + scriptId, "Mechanism", null, scripts, config, "rail_script:" + scriptId, SERVER_FUNCTIONS);
            } catch (Exception | Error e) {
                holder.close();
                holder = null;
                Map<Integer, String> map = new ConcurrentHashMap<>();
                map.put(lineOf(e), String.valueOf(e.getMessage()));
                errors.put(scriptId, map);
                RTE.LOGGER.warn("[RailScript] failed loading {}: {}", scriptId, e.toString());
                PacketRailScriptErrors.broadcast(server, scriptId, map);
            }
        }
        holders.put(scriptId, holder);
        return holder;
    }

    public synchronized void reload(String scriptId) {
        // The holder is removed after the contexts are disposed, so the next holder() call compiles
        // the script again from the store, and closed after their queued save and dispose calls.
        // Contexts in every level are dropped and recreated against the new holder.
        ScriptHolderServer old = holders.get(scriptId);
        // This must run while the old holder is still in holders, because dispose() looks it up
        // there; removing it first would skip the queued save and dispose calls.
        for (LevelState level : levels.values()) {
            level.disposeScript(scriptId);
        }
        holders.remove(scriptId);
        if (old != null) {
            old.closeAfterQueuedCalls();
        }
        // Sends an empty error map only when errors existed, so clients drop stale markers.
        if (errors.remove(scriptId) != null) {
            PacketRailScriptErrors.broadcast(server, scriptId, Collections.emptyMap());
        }
        // Sends the client part, or an empty string when the store has none.
        PacketRailScriptSources.broadcastOne(server, scriptId, store.read(scriptId, RailScriptStore.Part.CLIENT).orElse(""));
    }

    /** Reloads every cached holder and pushes all client parts to every client. */
    public synchronized void reloadAll() {
        // Iterates over a copy because reload removes keys from holders. Only cached ids are
        // recompiled; the next loop then sends every stored script's client part, so reloaded
        // scripts are sent twice.
        for (String id : new ArrayList<>(holders.keySet())) {
            reload(id);
        }
        for (String id : store.list()) {
            PacketRailScriptSources.broadcastOne(server, id, store.read(id, RailScriptStore.Part.CLIENT).orElse(""));
        }
    }

    /**
     * Each level's save queues __rteSaveState calls before disposeAll queues the dispose calls.
     * Holders are then closed directly. The static maps are cleared because any later runtime
     * reuses them.
     */
    private void shutdown() {
        for (LevelState level : levels.values()) {
            level.save();
            level.disposeAll();
        }
        levels.clear();
        holders.values().forEach(holder -> {
            if (holder != null) {
                holder.close();
            }
        });
        holders.clear();
        GATE_INDEX.clear();
        SPEED_OVERRIDES.clear();
        REDSTONE_OUTPUTS.clear();
    }

    static int lineOf(Throwable error) {
        Matcher matcher = LINE.matcher(String.valueOf(error.getMessage()));
        int line = 1;
        while (matcher.find()) {
            line = Integer.parseInt(matcher.group(1));
        }
        return line;
    }

    /**
     * Example: dimension "d" at 1, 64, -2 gives "d|1|64|-2".
     */
    public static String redstoneKey(String dimension, int x, int y, int z) {
        return dimension + "|" + x + "|" + y + "|" + z;
    }

    /**
     * Per-dimension state. Mechanism data lives in registry, script contexts and event trackers
     * are keyed by mechanism group, and vehicle data arrives through the snapshot.
     */
    public static final class LevelState {

        /**
         * Built by scanVehicles inside simulator.run and swapped in as a whole through the
         * volatile field, so readers see the four maps from one scan together. Every map is keyed
         * by mechanism group.
         */
        private record Snapshot(
                Map<String, List<TrainProximityTracker.TrainSample>> samples,
                Map<String, List<MechanismEventInfo>> approaching,
                Map<String, Set<Long>> on,
                Map<String, Boolean> crossing
        ) {

        }


        public final RailScriptRuntime runtime;
        public final class_3218 level;
        public final String dimension;
        final MechanismRegistry registry = new MechanismRegistry();
        private final Map<String, MechanismScriptContext> contexts = new HashMap<>();
        private final Map<String, TrainProximityTracker> trackers = new HashMap<>();
        /**
         * The last aligned state per group; the first observation only records it, so no aligned
         * event fires on the first tick.
         */
        private final Map<String, Boolean> alignedBefore = new HashMap<>();
        /**
         * The last value read per endpoint, keyed by redstoneKey; as with alignment, the first
         * read fires no event.
         */
        private final Map<String, Integer> redstoneBefore = new HashMap<>();
        /**
         * A concurrent set, because markDirty is public while broadcastIfNeeded removes entries
         * during the tick.
         */
        private final Set<String> dirty = ConcurrentHashMap.newKeySet();
        private final Map<String, Long> lastBroadcast = new HashMap<>();
        /**
         * A handoff from the simulator.run callback in tick to the next point where tick reads it;
         * it is set back to null once consumed, so each collection rebuilds the registry once.
         */
        private volatile List<MechanismRegistry.RailInfo> pendingRails;
        private volatile Snapshot snapshot = new Snapshot(Map.of(), Map.of(), Map.of(), Map.of());
        /**
         * Cleared and refilled by collectRails inside simulator.run, and read by other methods,
         * hence a concurrent map.
         */
        private final Map<String, Rail> serverRails = new ConcurrentHashMap<>();
        private final Set<String> ownedGateIds = new HashSet<>();
        /**
         * Rail id to signal colours; tick re-blocks these rails every tick until releaseSignal or
         * disposal removes them.
         */
        private final Map<String, int[]> heldSignals = new ConcurrentHashMap<>();
        private long ticks;
        /**
         * Set before reading the file, so a failed load is logged once and not retried every tick.
         */
        private boolean loaded;

        LevelState(RailScriptRuntime runtime, class_3218 level) {
            this.runtime = runtime;
            this.level = level;
            dimension = level.method_27983().method_29177().toString();
        }

        /**
         * ':' and '/' in the dimension id become '_', so "a:b/c" gives rte_mechanisms_a_b_c.json
         * in a data folder under the path the server returns for class_5218.field_24188.
         */
        private Path saveFile() {
            return level.method_8503().method_27050(class_5218.field_24188).resolve("data")
                    .resolve("rte_mechanisms_" + dimension.replace(':', '_').replace('/', '_') + ".json");
        }

        /**
         * Only contexts whose create call has completed get a state save. These calls are async,
         * while the registry JSON is written right away. Any failure is logged and the method
         * returns normally.
         */
        void save() {
            try {
                for (MechanismScriptContext context : contexts.values()) {
                    ScriptHolderServer holder = runtime.holder(context.mechanism.scriptId);
                    if (holder != null && context.created) {
                        holder.tryCallFunctionAsync("__rteSaveState", context, null);
                    }
                }
                Path file = saveFile();
                Files.createDirectories(file.getParent());
                Files.writeString(file, registry.toJson(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                RTE.LOGGER.warn("[RailScript] failed saving mechanisms for {}: {}", dimension, e.toString());
            }
        }

        private void load() {
            loaded = true;
            try {
                Path file = saveFile();
                if (Files.isRegularFile(file)) {
                    registry.loadJson(Files.readString(file, StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                RTE.LOGGER.warn("[RailScript] failed loading mechanisms for {}: {}", dimension, e.toString());
            }
        }

        void tick() throws Exception {
            if (!loaded) {
                load();
            }
            // Nothing happens without a simulator, and ticks does not advance, so the rebuild
            // schedule starts only once one exists.
            Simulator simulator = MtrBridge.simulator(level);
            if (simulator == null) {
                return;
            }
            ticks++;
            if (ticks % REBUILD_INTERVAL_TICKS == 1) {
                simulator.run(() -> pendingRails = collectRails(simulator));
            }
            // Consumes a rail list delivered by a collection from an earlier or the current tick,
            // then rebuilds the registry and refreshes the gate index to match.
            List<MechanismRegistry.RailInfo> rails = pendingRails;
            if (rails != null) {
                pendingRails = null;
                registry.rebuild(rails);
                refreshGateIndex();
            }
            // With no mechanisms there is no vehicle scan and no periodic save.
            if (registry.all().isEmpty()) {
                return;
            }

            // The vehicle scan runs on the simulator, and the assignment is what publishes the new
            // snapshot.
            simulator.run(() -> snapshot = scanVehicles(simulator));

            // Block held signals and the candidate rails of locked, moving or unaligned
            // mechanisms so trains are not routed through them.
            Map<String, int[]> held = new HashMap<>(heldSignals);
            // Starts from a copy of the held signals, so the added empty-colour entries do not
            // persist into later ticks.
            long signalNow = System.currentTimeMillis();
            for (Mechanism mechanism : registry.all()) {
                if (mechanism.locked || mechanism.isMoving(signalNow)
                        || !MechanismGate.state(mechanism, signalNow).equals("aligned")) {
                    for (String id : mechanism.candidateIds()) {
                        // putIfAbsent keeps a script's held colours rather than overwriting them
                        // with an empty array.
                        held.putIfAbsent(id, new int[0]);
                    }
                }
            }
            if (!held.isEmpty()) {
                simulator.run(() -> held.forEach((railId, colors) -> {
                    Rail rail = simulator.railIdMap.get(railId);
                    if (rail != null) {
                        LongArrayList list = new LongArrayList();
                        for (int color : colors) {
                            list.add(color);
                        }
                        rail.blockRail(list);
                    }
                }));
            }

            // Per mechanism, the order matters: state advances before the transform is applied,
            // events are queued before the script runs so it sees them, and broadcasting comes
            // last so clients get the updated state.
            long now = System.currentTimeMillis();
            Snapshot current = snapshot;
            for (Mechanism mechanism : registry.all()) {
                advance(mechanism, current, now);
                applyToRails(mechanism, now);
                collectEvents(mechanism, current, now);
                runScript(mechanism, now);
                broadcastIfNeeded(mechanism, now);
            }
            // Disposes contexts whose mechanism was replaced or dropped by a registry rebuild.
            pruneContexts();
            if (ticks % SAVE_INTERVAL_TICKS == 0) {
                save();
            }
        }

        /**
         * Runs inside simulator.run. Only rails with a non-empty mechanism group are kept, and
         * serverRails is rebuilt from the same set. SUPPRESS is set while the end positions are
         * read and is reset in finally even if a read throws.
         */
        private List<MechanismRegistry.RailInfo> collectRails(Simulator simulator) {
            List<MechanismRegistry.RailInfo> result = new ArrayList<>();
            serverRails.clear();
            for (Rail rail : simulator.railIdMap.values()) {
                if (!(rail instanceof RailExtraSupplier extra) || extra.getMechanismGroup().isEmpty()) {
                    continue;
                }
                serverRails.put(rail.getHexId(), rail);
                MechanismTransform.SUPPRESS.set(true);
                try {
                    double length = extra.getLength();
                    class_243 start = extra.getPosition(0);
                    class_243 end = extra.getPosition(length);
                    result.add(new MechanismRegistry.RailInfo(rail.getHexId(), extra.getMechanismGroup(),
                            extra.getRailScriptId(), new RailPose(start.field_1352, start.field_1351, start.field_1350,
                            end.field_1352, end.field_1351, end.field_1350)));
                } finally {
                    MechanismTransform.SUPPRESS.set(false);
                }
            }
            return result;
        }

        /**
         * Removes only this level's previous entries before writing the current mechanisms'
         * candidate ids.
         */
        private void refreshGateIndex() {
            ownedGateIds.forEach(GATE_INDEX::remove);
            ownedGateIds.clear();
            for (Mechanism mechanism : registry.all()) {
                for (String id : mechanism.candidateIds()) {
                    GATE_INDEX.put(id, mechanism);
                    ownedGateIds.add(id);
                }
            }
        }

        /**
         * Empty lists and sets are seeded for every group, so scanVehicle can add to them without
         * null checks. Crossing is not seeded, and readers default it to false.
         */
        private Snapshot scanVehicles(Simulator simulator) {
            Map<String, List<TrainProximityTracker.TrainSample>> samples = new HashMap<>();
            Map<String, List<MechanismEventInfo>> approaching = new HashMap<>();
            Map<String, Set<Long>> on = new HashMap<>();
            Map<String, Boolean> crossing = new HashMap<>();
            for (Mechanism mechanism : registry.all()) {
                samples.put(mechanism.group, new ArrayList<>());
                approaching.put(mechanism.group, new ArrayList<>());
                on.put(mechanism.group, new HashSet<>());
            }
            for (Siding siding : simulator.sidings) {
                for (Vehicle vehicle : SidingCompat.vehicles(siding)) {
                    scanVehicle(vehicle, samples, approaching, on, crossing);
                }
            }
            return new Snapshot(samples, approaching, on, crossing);
        }

        /**
         * A train occupies the path span from tail to progress: with progress 100 and a total
         * length 30, the tail is 70. Segments ending at or before 70, or starting at or after 100,
         * are skipped. The remaining segments either touch a current mechanism or set anyOutside,
         * which marks the touched groups as crossing. A second pass looks ahead for the first rail
         * of each other group within its approachRange.
         */
        private void scanVehicle(Vehicle vehicle, Map<String, List<TrainProximityTracker.TrainSample>> samples,
                                 Map<String, List<MechanismEventInfo>> approaching,
                                 Map<String, Set<Long>> on, Map<String, Boolean> crossing) {
            List<PathData> path = vehicle.vehicleExtraData.immutablePath;
            if (path.isEmpty()) {
                return;
            }
            double progress = ((VehicleAccessor) vehicle).getRailProgress();
            double speed = ((VehicleAccessor) vehicle).getSpeed();
            double tail = progress - vehicle.vehicleExtraData.getTotalVehicleLength();
            int head = MechanismVehicles.indexAt(path, progress);
            Set<String> touched = new HashSet<>();
            boolean anyOutside = false;
            // The start index is clamped to 0 in case indexAt returns a negative index for the
            // tail.
            for (int i = Math.max(0, MechanismVehicles.indexAt(path, tail)); i <= head && i < path.size(); i++) {
                PathData data = path.get(i);
                if (data.getEndDistance() <= tail || data.getStartDistance() >= progress) {
                    continue;
                }
                Mechanism mechanism = GATE_INDEX.get(data.getRail().getHexId());
                // The identity check ignores GATE_INDEX entries that point at a mechanism object
                // this registry no longer holds.
                if (mechanism != null && registry.get(mechanism.group) == mechanism) {
                    touched.add(mechanism.group);
                } else {
                    anyOutside = true;
                }
            }
            Set<String> reported = new HashSet<>(touched);
            for (String group : touched) {
                on.get(group).add(vehicle.getId());
                if (anyOutside) {
                    crossing.put(group, true);
                }
                String rail = MechanismVehicles.railOn(path, head, group);
                // An on-deck sample has distance 0.
                samples.get(group).add(new TrainProximityTracker.TrainSample(vehicle.getId(),
                        rail, 0, true, anyOutside, speed == 0));
            }
            for (int i = head; i < path.size(); i++) {
                PathData data = path.get(i);
                double distance = data.getStartDistance() - progress;
                // Stops at the first segment starting more than 2048 ahead, which relies on start
                // distances growing along the path.
                if (distance > 2048) {
                    break;
                }
                Mechanism mechanism = GATE_INDEX.get(data.getRail().getHexId());
                // Each group is reported once, as on-deck or as approaching; a group the train
                // already occupies gets no approach sample.
                if (mechanism == null || reported.contains(mechanism.group) || registry.get(mechanism.group) == null
                        || distance > mechanism.approachRange) {
                    continue;
                }
                reported.add(mechanism.group);
                String rail = data.getRail().getHexId();
                samples.get(mechanism.group).add(new TrainProximityTracker.TrainSample(vehicle.getId(),
                        rail, Math.max(0, distance), false, false, speed == 0));
                MechanismEventInfo info = trainInfo("approach", vehicle, Math.max(0, distance), speed, rail);
                approaching.get(mechanism.group).add(info);
            }
        }

        /**
         * eta is distance divided by speed, rounded: 120 and 0.5 give 240. It is -1 when speed is
         * zero or negative.
         */
        private static MechanismEventInfo trainInfo(String type, Vehicle vehicle,
                                                    double distance, double speed, String rail) {
            MechanismEventInfo info = new MechanismEventInfo(type);
            info.train = vehicle.getId();
            info.distance = distance;
            info.eta = speed > 0 ? Math.round(distance / speed) : -1;
            info.requiredRail = rail;
            info.rail = rail;
            info.nextStation = vehicle.vehicleExtraData.getThisStationName();
            info.destination = vehicle.vehicleExtraData.getThisRouteDestination();
            info.routeName = vehicle.vehicleExtraData.getThisRouteName();
            return info;
        }

        /**
         * Nothing changes while an animation runs. Once it ends, a positive duration is finished
         * and marked dirty. targetRailId then becomes active. The deck follows the active rail
         * only while no train is on the deck, with its transform reset to identity, so an occupied
         * deck rail is never swapped under a train.
         */
        private void advance(Mechanism mechanism, Snapshot current, long now) {
            synchronized (mechanism) {
                if (mechanism.isMoving(now)) {
                    return;
                }
                if (mechanism.animDurationMillis > 0) {
                    mechanism.finishAnimation();
                    markDirty(mechanism);
                }
                boolean deckOccupied = !current.on().getOrDefault(mechanism.group, Set.of()).isEmpty();
                if (!mechanism.targetRailId.isEmpty() && !mechanism.targetRailId.equals(mechanism.activeRailId)) {
                    mechanism.activeRailId = mechanism.targetRailId;
                    markDirty(mechanism);
                }
                if (!deckOccupied && !mechanism.deckRailId.equals(mechanism.activeRailId)) {
                    mechanism.deckRailId = mechanism.activeRailId;
                    mechanism.setImmediate(MechanismTransform.IDENTITY);
                    markDirty(mechanism);
                }
            }
        }

        /**
         * Samples under the mechanism lock, then applies the transform only to the deck rail;
         * every other candidate rail gets identity and is hidden.
         */
        private void applyToRails(Mechanism mechanism, long now) {
            MechanismTransform transform;
            String deck;
            synchronized (mechanism) {
                transform = mechanism.sample(now);
                deck = mechanism.deckRailId;
            }
            for (String id : mechanism.candidateIds()) {
                Rail rail = serverRails.get(id);
                if (!(rail instanceof RailExtraSupplier extra)) {
                    continue;
                }
                boolean isDeck = id.equals(deck);
                extra.setMechanismTransform(isDeck ? transform : MechanismTransform.IDENTITY);
                extra.setMechanismHidden(!isDeck);
            }
        }

        /**
         * Nothing is queued without a context. The tracker turns samples into approach, enter,
         * leave and stop events; approach events reuse the snapshot's detailed info for that train
         * when present. Alignment changes and changes in the value read at each rail endpoint are
         * also queued.
         */
        private void collectEvents(Mechanism mechanism, Snapshot current, long now) {
            MechanismScriptContext context = context(mechanism);
            if (context == null) {
                return;
            }
            TrainProximityTracker tracker = trackers.computeIfAbsent(mechanism.group, ignored -> new TrainProximityTracker());
            List<TrainProximityTracker.TrainSample> samples = current.samples().getOrDefault(mechanism.group, List.of());
            Map<Long, MechanismEventInfo> approachInfo = new HashMap<>();
            for (MechanismEventInfo info : current.approaching().getOrDefault(mechanism.group, List.of())) {
                approachInfo.put(info.train, info);
            }
            for (MechanismEvent event : tracker.update(samples, mechanism.approachRange)) {
                MechanismEventInfo info = switch (event.type()) {
                    // getOrDefault hands back the snapshot's own info object, which is then
                    // changed and queued.
                    case APPROACH -> approachInfo.getOrDefault(event.trainId(), new MechanismEventInfo("approach"));
                    case ENTER -> new MechanismEventInfo("enter");
                    case LEAVE -> new MechanismEventInfo("leave");
                    default -> new MechanismEventInfo("stop");
                };
                info.train = event.trainId();
                if (info.rail.isEmpty()) {
                    info.rail = event.rail();
                    info.requiredRail = event.rail();
                }
                context.queue(info);
            }

            boolean aligned = MechanismGate.state(mechanism, now).equals("aligned");
            Boolean before = alignedBefore.put(mechanism.group, aligned);
            // before is null on a group's first tick, so no event fires then.
            if (before != null && before != aligned) {
                MechanismEventInfo info = new MechanismEventInfo("aligned");
                info.aligned = aligned;
                info.rail = mechanism.activeRailId;
                context.queue(info);
            }

            for (String id : mechanism.candidateIds()) {
                Rail rail = serverRails.get(id);
                if (rail == null) {
                    continue;
                }
                for (Position position : new Position[]{((RailAccessor) rail).rte$getPosition1(),
                        ((RailAccessor) rail).rte$getPosition2()}) {
                    if (position == null) {
                        continue;
                    }
                    // The int cast truncates toward zero, so -1.5 becomes -1, not -2.
                    class_2338 pos = new class_2338((int) position.getX(), (int) position.getY(), (int) position.getZ());
                    // Endpoints for which level.method_8477 is false are skipped without updating
                    // redstoneBefore.
                    if (!level.method_8477(pos)) {
                        continue;
                    }
                    int power = level.method_49804(pos);
                    String key = redstoneKey(dimension, pos.method_10263(), pos.method_10264(), pos.method_10260());
                    Integer old = redstoneBefore.put(key, power);
                    if (old != null && old != power) {
                        MechanismEventInfo info = new MechanismEventInfo("redstone");
                        info.x = pos.method_10263();
                        info.y = pos.method_10264();
                        info.z = pos.method_10260();
                        info.oldPower = old;
                        info.newPower = power;
                        info.rail = id;
                        context.queue(info);
                    }
                }
            }
        }

        /**
         * A context is created lazily per group. The result is null when the mechanism has no
         * script or its holder failed to load, so no events are queued then.
         */
        private MechanismScriptContext context(Mechanism mechanism) {
            if (mechanism.scriptId.isEmpty() || runtime.holder(mechanism.scriptId) == null) {
                return null;
            }
            return contexts.computeIfAbsent(mechanism.group, ignored -> new MechanismScriptContext(this, mechanism));
        }

        /**
         * Makes at most one async call per tick, and none while the previous call's status is
         * unfinished. The stages run in order: restore state, then create, then dispatch, with the
         * callbacks flipping the flags. Events are drained only in the dispatch stage, so events
         * queued earlier wait for it.
         */
        private void runScript(Mechanism mechanism, long now) {
            MechanismScriptContext context = context(mechanism);
            if (context == null) {
                return;
            }
            ScriptHolderServer holder = runtime.holder(mechanism.scriptId);
            if (holder == null || context.scriptStatus != null && !context.scriptStatus.isDone()) {
                return;
            }
            if (!context.restored) {
                holder.tryCallFunctionAsync("__rteRestoreState", context, () -> context.restored = true);
            } else if (!context.created) {
                holder.tryCallFunctionAsync("create", context, () -> context.created = true);
            } else {
                holder.tryCallFunctionAsync("__rteDispatch", context, null, context.drainEvents(now));
            }
        }

        /**
         * Sends a state packet when any of these hold: the group is dirty; the script's pending
         * sync changed and SYNC_INTERVAL_MILLIS has passed; the mechanism is moving and 100 ms
         * have passed; or 5000 ms have passed since the last send. A stationary mechanism last
         * sent at 0 is sent again at 5000. Players beyond 512 blocks of the deck midpoint are
         * skipped, unless the deck pose is unknown.
         */
        private void broadcastIfNeeded(Mechanism mechanism, long now) {
            MechanismScriptContext context = contexts.get(mechanism.group);
            String sync = context == null ? null : context.pendingSync;
            boolean syncChanged = sync != null && !sync.equals(context.lastSync) && now - context.lastSyncMillis >= MechanismScriptContext.SYNC_INTERVAL_MILLIS;
            long last = lastBroadcast.getOrDefault(mechanism.group, 0L);
            boolean periodic = mechanism.isMoving(now) && now - last >= 100;
            // dirty.remove is evaluated first, so the dirty flag is cleared whenever this line
            // runs.
            if (!dirty.remove(mechanism.group) && !syncChanged && !periodic && now - last < 5000) {
                return;
            }
            if (syncChanged) {
                context.lastSync = sync;
                context.lastSyncMillis = now;
            }
            lastBroadcast.put(mechanism.group, now);
            PacketMechanismState packet = PacketMechanismState.of(dimension, mechanism,
                    context == null ? "" : context.lastSync, now);
            RailPose deck = mechanism.candidates.get(mechanism.deckRailId);
            for (class_3222 player : level.method_18456()) {
                if (deck != null && player.method_5649(deck.midX(), deck.midY(), deck.midZ()) > SYNC_RANGE * SYNC_RANGE) {
                    continue;
                }
                RteNetwork.sendToPlayer(player, packet);
            }
        }

        /**
         * Sends every mechanism regardless of distance, using the last synced script data.
         */
        public void sendAllTo(class_3222 player) {
            long now = System.currentTimeMillis();
            for (Mechanism mechanism : registry.all()) {
                MechanismScriptContext context = contexts.get(mechanism.group);
                RteNetwork.sendToPlayer(player, PacketMechanismState.of(dimension, mechanism,
                        context == null ? "" : context.lastSync, now));
            }
        }

        private void pruneContexts() {
            contexts.entrySet().removeIf(entry -> {
                Mechanism mechanism = registry.get(entry.getKey());
                if (mechanism != null && mechanism == entry.getValue().mechanism
                        && mechanism.scriptId.equals(entry.getValue().mechanism.scriptId)) {
                    return false;
                }
                dispose(entry.getValue());
                return true;
            });
        }

        /**
         * Also releases held signals on the mechanism's candidate rails.
         */
        void disposeScript(String scriptId) {
            contexts.entrySet().removeIf(entry -> {
                if (!entry.getValue().mechanism.scriptId.equals(scriptId)) {
                    return false;
                }
                entry.getValue().mechanism.candidateIds().forEach(heldSignals::remove);
                dispose(entry.getValue());
                return true;
            });
        }

        void disposeAll() {
            heldSignals.clear();
            contexts.values().forEach(this::dispose);
            contexts.clear();
            ownedGateIds.forEach(GATE_INDEX::remove);
            ownedGateIds.clear();
        }

        /**
         * Reads the holders map directly, not through holder(), so disposal never triggers a
         * compile. Contexts that were never created get neither a save nor a dispose call.
         */
        private void dispose(MechanismScriptContext context) {
            context.alive = false;
            ScriptHolderServer holder = runtime.holders.get(context.mechanism.scriptId);
            if (holder != null && context.created) {
                holder.tryCallFunctionAsync("__rteSaveState", context, null);
                holder.tryCallDisposeFunctionAsync(context);
            }
        }

        public void markDirty(Mechanism mechanism) {
            dirty.add(mechanism.group);
        }

        /**
         * These readers use the current volatile snapshot, so their results are from the latest
         * completed scan.
         */
        boolean anyTrainCrossing(Mechanism mechanism) {
            return snapshot.crossing().getOrDefault(mechanism.group, false);
        }

        boolean anyTrainOn(Mechanism mechanism) {
            return !snapshot.on().getOrDefault(mechanism.group, Set.of()).isEmpty();
        }

        Set<Long> trainsOn(Mechanism mechanism) {
            return snapshot.on().getOrDefault(mechanism.group, Set.of());
        }

        /**
         * Returns a copy, so callers cannot change the snapshot's list.
         */
        List<MechanismEventInfo> approaching(Mechanism mechanism) {
            return new ArrayList<>(snapshot.approaching().getOrDefault(mechanism.group, List.of()));
        }

        /**
         * 1500 is stored as 1000; 0 or -5 removes the override.
         */
        void setRailSpeedOverride(String railId, int kmh) {
            if (kmh > 0) {
                SPEED_OVERRIDES.put(railId, Math.min(kmh, 1000));
            } else {
                SPEED_OVERRIDES.remove(railId);
            }
        }

        /**
         * The layout is normalized now, but applied later on the server thread to a copy of the
         * rail's config map; an empty result removes the key. Returns true once the change is
         * scheduled, or false for an unknown rail.
         */
        boolean setRailCollisionLayout(String railId, String layout) {
            Rail rail = serverRails.get(railId);
            if (!(rail instanceof RailExtraSupplier extra)) {
                return false;
            }
            String normalized = RailCollisionManager.normalizeLayout(layout, extra.getLength());
            level.method_8503().execute(() -> {
                Map<String, String> configs = new HashMap<>(extra.getCustomConfigs());
                if (normalized.isEmpty()) {
                    configs.remove("rte_collision_layout");
                } else {
                    configs.put("rte_collision_layout", normalized);
                }
                extra.setCustomConfigs(configs);
                MtrBridge.sendRailToServer(level, rail);
            });
            return true;
        }

        /**
         * Keeps a known rail blocked with the given signal colours on every tick
         * until it is released.
         */
        void holdSignal(String railId, int[] colors) {
            if (railId == null || !serverRails.containsKey(railId)) {
                return;
            }
            // The colours are cloned, so later changes to the caller's array do not alter the held
            // signal.
            heldSignals.put(railId, colors.clone());
        }

        void releaseSignal(String railId) {
            if (railId != null) {
                heldSignals.remove(railId);
            }
        }

        boolean isHoldingSignal(String railId) {
            return railId != null && heldSignals.containsKey(railId);
        }

        /** Signal colours currently set on the rail. */
        int[] signalColors(String railId) {
            Rail rail = railId == null ? null : serverRails.get(railId);
            // Returns an empty array for a null or unknown rail id.
            return rail == null ? new int[0] : rail.getSignalColors().toIntArray();
        }

        /**
         * The power is clamped, so 20 becomes 15 and -3 becomes 0. The map change and the block
         * update run on the server thread, and the update happens only when the stored value
         * actually changes, including from no entry to a non-zero value.
         */
        void setRedstoneOutput(int x, int y, int z, int power) {
            int clamped = Math.max(0, Math.min(15, power));
            String key = redstoneKey(dimension, x, y, z);
            level.method_8503().execute(() -> {
                Integer old = clamped == 0 ? REDSTONE_OUTPUTS.remove(key) : REDSTONE_OUTPUTS.put(key, clamped);
                if ((old == null ? clamped != 0 : old != clamped)) {
                    class_2338 pos = new class_2338(x, y, z);
                    level.method_8452(pos, level.method_8320(pos).method_26204());
                }
            });
        }

        /**
         * Sent to every player in this level, without a range check; a null message becomes "".
         */
        void sendToTrain(Mechanism mechanism, long trainId, String message) {
            PacketMechanismMessage packet = PacketMechanismMessage.toTrain(mechanism.group,
                    trainId, message == null ? "" : message);
            level.method_8503().execute(() -> {
                for (class_3222 player : level.method_18456()) {
                    RteNetwork.sendToPlayer(player, packet);
                }
            });
        }

        /**
         * Delivered only to a group that already has a context; unlike deliverUse, no context is
         * created here.
         */
        void sendToMechanism(String from, String group, String message) {
            Mechanism target = registry.get(group);
            MechanismScriptContext context = target == null ? null : contexts.get(group);
            if (context == null) {
                return;
            }
            MechanismEventInfo info = new MechanismEventInfo("message");
            info.from = from;
            info.message = message == null ? "" : message;
            context.queue(info);
        }

        /**
         * Returns false when the group has no context, so the caller can tell that nothing was
         * queued.
         */
        public boolean deliverFromTrain(String group, long trainId, String message) {
            MechanismScriptContext context = contexts.get(group);
            if (context == null) {
                return false;
            }
            MechanismEventInfo info = new MechanismEventInfo("message");
            info.train = trainId;
            info.from = "train";
            info.message = message;
            context.queue(info);
            return true;
        }

        /**
         * Goes through context(), so it can create the group's context on first use.
         */
        public void deliverUse(String railId, class_3222 player, class_2338 pos) {
            Mechanism mechanism = registry.byRail(railId);
            MechanismScriptContext context = mechanism == null ? null : context(mechanism);
            if (context == null) {
                return;
            }
            MechanismEventInfo info = new MechanismEventInfo("use");
            info.player = player.method_7334().getName();
            info.item = class_7923.field_41178.method_10221(player.method_6047().method_7909()).toString();
            info.x = pos.method_10263();
            info.y = pos.method_10264();
            info.z = pos.method_10260();
            info.rail = railId;
            context.queue(info);
        }

        /**
         * Returns the first mechanism, in registry order, that has a candidate rail endpoint
         * exactly at the block's coordinates.
         */
        public Mechanism mechanismAt(class_2338 pos) {
            for (Mechanism mechanism : registry.all()) {
                for (String id : mechanism.candidateIds()) {
                    Rail rail = serverRails.get(id);
                    if (rail == null) {
                        continue;
                    }
                    Position p1 = ((RailAccessor) rail).rte$getPosition1();
                    Position p2 = ((RailAccessor) rail).rte$getPosition2();
                    if (matches(p1, pos) || matches(p2, pos)) {
                        return mechanism;
                    }
                }
            }
            return null;
        }

        private static boolean matches(Position position, class_2338 pos) {
            return position != null && position.getX() == pos.method_10263()
                    && position.getY() == pos.method_10264() && position.getZ() == pos.method_10260();
        }

        /**
         * The TreeMap sorts the rows by group.
         */
        public Map<String, Object> debugRows() {
            Map<String, Object> rows = new TreeMap<>();
            long now = System.currentTimeMillis();
            for (Mechanism mechanism : registry.all()) {
                rows.put(mechanism.group, mechanism.scriptId + " " + MechanismGate.state(mechanism, now)
                        + " active=" + mechanism.activeRailId);
            }
            return rows;
        }
    }
}
