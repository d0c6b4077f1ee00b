/*
 * Keeps a client-side mirror of each mechanism site, keyed by group, and animates its transform
 * from start to target over the time left in the last state packet. accept stores a packet,
 * updates the index from rail id to site and reads the endpoint poses of the candidate rails.
 * Every frame, renderRails samples the current transform, applies it to the deck rail and hides
 * the other candidates. renderScripts loads each site's client script on first use from the
 * sources sent to acceptSources and submits its draw calls. A separate per-train message queue is
 * filled by deliverToTrain and drained by pollTrainMessages. All state is static, and the site and
 * message state is cleared when the client level changes.
 */
package cn.garvelio.rte.mechanism.client;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.gfx.math.Matrix4f;
import cn.garvelio.rte.gfxext.reuse.DrawScheduler;
import cn.garvelio.rte.mechanism.MechanismTransform;
import cn.garvelio.rte.mechanism.MechanismVehicles;
import cn.garvelio.rte.mechanism.RailPose;
import cn.garvelio.rte.network.PacketMechanismState;
import cn.garvelio.rte.render.rail.MechanismRailRenderer;
import cn.garvelio.rte.scripting.ScriptHolderClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_765;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Rail;

public final class ClientMechanisms {

    /** A client-side animation mirror of a mechanism site. */
    public static final class Entry {
        /**
         * Latest packet for this site; set right after the entry is created, but readers still
         * skip entries where it is null.
         */
        PacketMechanismState state;
        /**
         * Wall-clock time in milliseconds when the packet arrived; remaining() counts down from
         * here.
         */
        long receivedAt;
        MechanismTransform start = MechanismTransform.IDENTITY;
        MechanismTransform target = MechanismTransform.IDENTITY;
        /**
         * Last sampled transform, refreshed by renderRails each frame and read by View,
         * railScriptsAhead and debugRows.
         */
        MechanismTransform current = MechanismTransform.IDENTITY;
        /**
         * Endpoint poses of the candidate rails by rail id; accept keeps only ids that are still
         * candidates.
         */
        final Map<String, RailPose> poses = new HashMap<>();
        final View view = new View(this);
        /** The script context of this site; recreated after it has been disposed. */
        MechanismClientContext context;

        /**
         * Server-reported time left minus the time elapsed since arrival, never below zero; e.g.
         * 2000 ms reported and 500 ms elapsed gives 1500.
         */
        long remaining(long now) {
            return Math.max(0L, state.remainingMillis - (now - receivedAt));
        }

        /**
         * Progress is the fraction of the full duration already used; e.g. duration 4000 and 1000
         * remaining gives t = 0.75, eased to 0.84375. A zero duration returns target at once, so
         * it is never used as a divisor.
         */
        MechanismTransform sample(long now) {
            long remaining = remaining(now);
            if (remaining <= 0L || state.durationMillis <= 0L) {
                return target;
            }
            double t = 1.0 - ((double) remaining / (double) state.durationMillis);
            // A remaining time longer than the duration would make t negative, so it is clamped to
            // 0.
            t = Math.max(0D, Math.min(1D, t));
            if (state.easeInOut) {
                // Smoothstep eases both ends of the motion while keeping t at 0 and 1 unchanged.
                t = t * t * (3D - 2D * t);
            }
            return start.lerp(target, t);
        }

        String deckRail() {
            return state.deckRail;
        }

        /**
         * Null until refreshPoses has found the deck rail among the loaded rails.
         */
        RailPose origin() {
            return poses.get(state.deckRail);
        }

        RailPose pose(String railId) {
            return poses.get(railId);
        }

        String synced() {
            return state.synced;
        }
    }

    /**
     * Read-only view given to scripts; every getter reads the live entry, so values follow later
     * packets.
     */
    public static final class View {
        private final Entry entry;

        View(Entry entry) {
            this.entry = entry;
        }

        public String group() {
            return entry.state.group;
        }

        public String scriptId() {
            return entry.state.scriptId;
        }

        public String state() {
            return entry.state.state;
        }

        public String activeRail() {
            return entry.state.activeRail;
        }

        public String deckRail() {
            return entry.deckRail();
        }

        public String targetRail() {
            return entry.state.targetRail;
        }

        public boolean isMoving() {
            return entry.remaining(System.currentTimeMillis()) > 0L;
        }

        public boolean isLocked() {
            return entry.state.locked;
        }

        public MechanismTransform getTransform() {
            return entry.current;
        }

        /**
         * Returns a copy, so callers cannot change the packet's list.
         */
        public List<String> candidates() {
            return new ArrayList<>(entry.state.candidates);
        }

        public String syncedState() {
            return entry.synced();
        }
    }

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();
    private static final Map<String, String> SOURCES = new ConcurrentHashMap<>();
    /**
     * A null value marks a script whose source is missing, blank or failed to load, so holder()
     * does not retry it until acceptSources removes the key.
     */
    private static final Map<String, ScriptHolderClient> HOLDERS = new HashMap<>();
    private static final Map<Long, List<TrainMessage>> TRAIN_MESSAGES = new ConcurrentHashMap<>();
    /**
     * Maps each candidate rail id to the site that listed it; if two sites list the same rail, the
     * later accept wins.
     */
    private static final Map<String, Entry> BY_RAIL = new ConcurrentHashMap<>();
    /**
     * Compared by identity in renderRails to spot a new or unloaded level.
     */
    private static Object lastLevel;
    /**
     * Wall-clock time of the next orphan scan.
     */
    private static long nextOrphanScan;
    /**
     * Rails that carry a mechanism group but belong to no known site; rebuilt at most once per
     * second.
     */
    private static final List<Rail> ORPHANS = new ArrayList<>();

    private record TrainMessage(String group, String message) {
    }

    private ClientMechanisms() {
    }

    public static void accept(PacketMechanismState packet) {
        class_1937 level = class_310.method_1551().field_1687;
        // Packets for a dimension other than the one the client is in are dropped.
        if (level == null || !level.method_27983().method_29177().toString().equals(packet.dimension)) {
            return;
        }
        long now = System.currentTimeMillis();
        Entry entry = ENTRIES.computeIfAbsent(packet.group, ignored -> new Entry());
        boolean hadState = entry.state != null;
        entry.state = packet;
        entry.receivedAt = now;
        entry.start = MechanismTransform.decode(packet.start);
        entry.target = MechanismTransform.decode(packet.target);
        // Only a new site gets current at once, so views and debug rows have a value before the
        // next renderRails call resamples it.
        if (!hadState) {
            entry.current = entry.sample(now);
        }
        // Removes only this site's index entries for rails it no longer lists; the loop below then
        // claims every current candidate.
        BY_RAIL.entrySet().removeIf(e -> e.getValue() == entry && !packet.candidates.contains(e.getKey()));
        entry.poses.keySet().retainAll(packet.candidates);
        for (String railId : packet.candidates) {
            BY_RAIL.put(railId, entry);
        }
        refreshPoses(entry);
    }

    /** Invalidate client caches after hot reload/removal. */
    public static void acceptSources(boolean removeOthers, Map<String, String> sources) {
        // Runs on the client thread, where renderScripts also uses HOLDERS and the contexts.
        class_310.method_1551().execute(() -> {
            // A full replace drops every source, closes every holder and disposes every context.
            if (removeOthers) {
                SOURCES.clear();
                HOLDERS.values().forEach(holder -> {
                    if (holder != null) {
                        holder.close();
                    }
                });
                HOLDERS.clear();
                ENTRIES.values().forEach(ClientMechanisms::disposeContext);
            }
            // Each updated script replaces its source and closes its old holder. Contexts of sites
            // using it are disposed, so renderScripts rebuilds them and holder() loads the new
            // source.
            sources.forEach((id, source) -> {
                SOURCES.put(id, source);
                ScriptHolderClient old = HOLDERS.remove(id);
                if (old != null) {
                    old.close();
                }
                ENTRIES.values().stream()
                        .filter(entry -> entry.state != null && entry.state.scriptId.equals(id))
                        .forEach(ClientMechanisms::disposeContext);
            });
        });
    }

    /** Queues a message from a site group for a train, at most 64 per train. */
    public static void deliverToTrain(String group, long trainId, String message) {
        // The message is added inside compute, so it cannot reach a queue that pollTrainMessages
        // has already removed. Messages past the cap are dropped without notice.
        TRAIN_MESSAGES.compute(trainId, (ignored, existing) -> {
            List<TrainMessage> queue = existing == null ? new ArrayList<>() : existing;
            synchronized (queue) {
                if (queue.size() < 64) {
                    queue.add(new TrainMessage(group, message));
                }
            }
            return queue;
        });
    }

    public static List<Map<String, String>> pollTrainMessages(long trainId) {
        // Removing the queue first means each message is returned once; later deliveries start a
        // new queue.
        List<TrainMessage> queue = TRAIN_MESSAGES.remove(trainId);
        List<Map<String, String>> result = new ArrayList<>();
        if (queue != null) {
            // Pairs with the lock in deliverToTrain, which may still hold this list inside a
            // compute call.
            synchronized (queue) {
                for (TrainMessage message : queue) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("group", message.group());
                    row.put("message", message.message());
                    result.add(row);
                }
            }
        }
        return result;
    }

    /** Lists the mechanism sites on the path ahead, one row per group, up to the given distance. */
    public static List<Map<String, Object>> railScriptsAhead(
            List<PathData> path,
            double railProgress,
            double lookaheadBlocks
    ) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (path == null || path.isEmpty() || BY_RAIL.isEmpty()) {
            return result;
        }
        long now = System.currentTimeMillis();
        Set<String> seen = new HashSet<>();
        // Starts at the path index that MechanismVehicles.indexAt gives for the current progress.
        for (int i = MechanismVehicles.indexAt(path, railProgress); i < path.size(); i++) {
            PathData pathData = path.get(i);
            // Negative for a segment that starts behind the train; e.g. start 100 and progress 120
            // give -20, reported as 0.
            double distance = pathData.getStartDistance() - railProgress;
            // The scan ends at the first segment starting beyond the lookahead.
            if (distance > lookaheadBlocks) {
                break;
            }
            String railId = pathData.getRail().getHexId();
            Entry entry = BY_RAIL.get(railId);
            // seen.add fails for a group already reported, so a site spanning several segments
            // appears once, at its first segment.
            if (entry == null || entry.state == null || !seen.add(entry.state.group)) {
                continue;
            }
            Map<String, Object> aheadRow = new LinkedHashMap<>();
            aheadRow.put("group", entry.state.group);
            aheadRow.put("scriptId", entry.state.scriptId);
            aheadRow.put("distance", Math.max(0D, distance));
            // Reports "moving" while the animation still has time left, otherwise the server's
            // state string.
            aheadRow.put("state", entry.remaining(now) > 0L ? "moving" : entry.state.state);
            aheadRow.put("yaw", entry.current.yaw);
            aheadRow.put("etaAlignedMillis", entry.remaining(now));
            aheadRow.put("requiredRail", railId);
            aheadRow.put("activeRail", entry.state.activeRail);
            result.add(aheadRow);
        }
        return result;
    }

    /** Applies the current display transforms to mechanism rails and returns them, plus orphaned mechanism rails. */
    public static Iterable<Rail> renderRails() {
        class_1937 level = class_310.method_1551().field_1687;
        if (level != lastLevel) {
            lastLevel = level;
            // Also runs on the first call with a loaded level, since lastLevel starts out null.
            clear();
        }
        long now = System.currentTimeMillis();
        MinecraftClientData data = MinecraftClientData.getInstance();
        List<Rail> rails = new ArrayList<>();
        for (Entry entry : ENTRIES.values()) {
            if (entry.state == null) {
                continue;
            }
            // Resampled every frame, so animation follows wall-clock time rather than packet
            // arrival.
            entry.current = entry.sample(now);
            for (String railId : entry.state.candidates) {
                Rail rail = data.railIdMap.get(railId);
                // Rails that are not loaded or lack the extra data are skipped.
                if (!(rail instanceof RailExtraSupplier extra)) {
                    continue;
                }
                // Only the deck rail is shown and moved; other candidates are hidden and reset to
                // identity.
                boolean deck = railId.equals(entry.state.deckRail);
                extra.setMechanismTransform(deck ? entry.current : MechanismTransform.IDENTITY);
                extra.setMechanismHidden(!deck);
                rails.add(rail);
            }
            // Poses are re-read when some are missing, such as when rails load after the packet;
            // this repeats each frame until every candidate is found.
            if (entry.poses.size() != entry.state.candidates.size()) {
                refreshPoses(entry);
            }
        }
        if (now >= nextOrphanScan) {
            nextOrphanScan = now + 1000L;
            ORPHANS.clear();
            for (Rail rail : data.railIdMap.values()) {
                // A rail is an orphan when it names a mechanism group but no site lists its id.
                if (rail instanceof RailExtraSupplier extra
                        && !extra.getMechanismGroup().isEmpty() && !BY_RAIL.containsKey(rail.getHexId())) {
                    ORPHANS.add(rail);
                }
            }
        }
        rails.addAll(ORPHANS);
        return rails;
    }

    /** Commits each site's script draw calls and runs its client render function. */
    public static void renderScripts(class_1937 level, DrawScheduler drawScheduler, Matrix4f cameraOffset) {
        for (Entry entry : ENTRIES.values()) {
            // Sites without a script id are skipped.
            if (entry.state == null || entry.state.scriptId.isEmpty()) {
                continue;
            }
            ScriptHolderClient holder = holder(entry.state.scriptId);
            RailPose origin = entry.origin();
            // Nothing is drawn until the script has loaded and the deck rail's pose is known.
            if (holder == null || origin == null) {
                continue;
            }
            // A context disposed by acceptSources or clear is replaced here.
            if (entry.context == null || entry.context.disposed) {
                entry.context = new MechanismClientContext(entry);
            }
            // The fixed matrix only moves to the deck rail's midpoint.
            Matrix4f fixed = cameraOffset.copy();
            fixed.translate((float) origin.midX(), (float) origin.midY(), (float) origin.midZ());
            // The moving matrix differs from the fixed one only by the mechanism transform,
            // multiplied in before the midpoint translation.
            Matrix4f moving = cameraOffset.copy();
            moving.multiply(MechanismRailRenderer.toMatrix(entry.current));
            moving.translate((float) origin.midX(), (float) origin.midY(), (float) origin.midZ());
            // Light is sampled one block above the deck midpoint.
            class_2338 light = McCompat.blockPos(origin.midX(), origin.midY() + 1D, origin.midZ());
            // Packs block light and sky light into the single value the draw calls take.
            int brightness = class_765.method_23687(
                    level.method_8314(class_1944.field_9282, light),
                    level.method_8314(class_1944.field_9284, light)
            );
            // Buffers from the last finished render are committed before the next async render is
            // requested, so drawn output lags the script by one call.
            entry.context.commit(drawScheduler, moving, fixed, cameraOffset, brightness);
            holder.tryCallRenderFunctionAsync(entry.context);
        }
    }

    private static ScriptHolderClient holder(String scriptId) {
        // containsKey rather than get, so a cached null returns without another load attempt.
        if (HOLDERS.containsKey(scriptId)) {
            return HOLDERS.get(scriptId);
        }
        String source = SOURCES.get(scriptId);
        ScriptHolderClient holder = null;
        // A missing or blank source caches null without creating a holder.
        if (source != null && !source.isBlank()) {
            holder = new ScriptHolderClient();
            Map<class_2960, String> files = new LinkedHashMap<>();
            // The source is loaded under a virtual client script resource id.
            files.put(McCompat.id("rte", "rail_scripts/" + scriptId + ".client.js"), source);
            try {
                holder.load(
                        "RailScript " + scriptId + " (client)",
                        "Mechanism",
                        class_310.method_1551().method_1478(),
                        files,
                        null,
                        "rail_script_client:" + scriptId,
                        "create",
                        "render",
                        "dispose"
                );
            } catch (Exception | Error e) {
                // Errors are caught as well; the holder is closed and null is cached, which
                // debugRows reports as client-load-failed.
                RTE.LOGGER.warn("[RailScript] client half of {} failed to load: {}", scriptId, e.toString());
                holder.close();
                holder = null;
            }
        }
        HOLDERS.put(scriptId, holder);
        return holder;
    }

    /**
     * Each pose is built from the positions at the start and at the full length of the rail.
     */
    private static void refreshPoses(Entry entry) {
        MinecraftClientData data = MinecraftClientData.getInstance();
        // The flag is held only around the position reads and reset in finally, even if a read
        // throws.
        MechanismTransform.SUPPRESS.set(true);
        try {
            for (String railId : entry.state.candidates) {
                Rail rail = data.railIdMap.get(railId);
                if (!(rail instanceof RailExtraSupplier extra)) {
                    continue;
                }
                double length = extra.getLength();
                class_243 start = extra.getPosition(0D);
                class_243 end = extra.getPosition(length);
                // Overwrites any earlier pose, so moved or reloaded rails are picked up.
                entry.poses.put(railId, new RailPose(
                        start.field_1352, start.field_1351, start.field_1350, end.field_1352, end.field_1351, end.field_1350
                ));
            }
        } finally {
            MechanismTransform.SUPPRESS.set(false);
        }
    }

    /**
     * Marks the context dead so the script host stops using it; dropping the reference makes
     * renderScripts create a new one.
     */
    private static void disposeContext(Entry entry) {
        if (entry.context != null) {
            entry.context.alive = false;
            entry.context.disposed = true;
            entry.context = null;
        }
    }

    /** One human-readable client-monitor row per active mechanism mirror. */
    public static Map<String, String> debugRows() {
        // TreeMap keeps the rows sorted by group.
        Map<String, String> rows = new TreeMap<>();
        long now = System.currentTimeMillis();
        ENTRIES.forEach((group, entry) -> {
            if (entry.state != null) {
                // Each row gives script id, state or "moving", yaw to one decimal place and the
                // active rail, plus a flag when a non-blank source has no holder.
                rows.put(group, entry.state.scriptId + " "
                        + (entry.remaining(now) > 0L ? "moving" : entry.state.state)
                        + String.format(Locale.ROOT, " yaw=%.1f", entry.current.yaw)
                        + " active=" + entry.state.activeRail
                        + (HOLDERS.get(entry.state.scriptId) == null
                                && SOURCES.containsKey(entry.state.scriptId)
                                && !SOURCES.get(entry.state.scriptId).isBlank()
                                        ? " client-load-failed" : ""));
            }
        });
        return rows;
    }

    /**
     * Sources and loaded holders are kept, so scripts are not reloaded after a level change.
     */
    public static void clear() {
        ENTRIES.values().forEach(ClientMechanisms::disposeContext);
        ENTRIES.clear();
        BY_RAIL.clear();
        TRAIN_MESSAGES.clear();
        ORPHANS.clear();
    }
}
