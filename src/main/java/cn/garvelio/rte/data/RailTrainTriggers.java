/*
 * Runs each tick for one level: it walks every vehicle on every siding of that level's simulator
 * and finds the rail under the head of each train. When a vehicle's head moves onto a different
 * rail than last time, the rail's "train."-prefixed config entries are copied into the train's own
 * custom configs. The last rail seen is kept per dimension and per vehicle id, and is pruned to
 * the vehicles seen in the current tick. Any exception is logged at debug level and swallowed, so
 * a failing tick does not propagate.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.mechanism.MechanismVehicles;
import cn.garvelio.rte.mixin.VehicleAccessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3218;

import org.mtr.core.data.PathData;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.simulation.Simulator;

/** 轨道 train.* 触发列车更改 */
public final class RailTrainTriggers {

    public static final String PREFIX = "train.";

    /* 每个维度中各列车上次车头所在的轨道 */
    private static final Map<String, Map<Long, String>> LAST_RAIL = new ConcurrentHashMap<>();

    private RailTrainTriggers() {}

    public static void tick(class_3218 level) {
        try {
            Simulator simulator = MtrBridge.simulator(level);
            if (simulator == null) return;

            // The outer key is the dimension id string, so vehicles in different levels never
            // share remembered rails.
            Map<Long, String> lastRail = LAST_RAIL.computeIfAbsent(level.method_27983().method_29177().toString(), k -> new HashMap<>());
            Set<Long> alive = new HashSet<>();

            for (Siding siding : simulator.sidings) {
                for (Vehicle vehicle : SidingCompat.vehicles(siding)) {
                    alive.add(vehicle.getId());

                    Rail rail = headRail(vehicle);
                    if (rail == null) continue;

                    String railId = rail.getHexId();
                    // put returns the previous rail id, so the trigger fires only when the head
                    // rail changes; a vehicle's first sighting has a null previous value and also
                    // fires.
                    if (railId.equals(lastRail.put(vehicle.getId(), railId))) continue;

                    apply(vehicle, rail);
                }
            }
            // Forgets vehicles that were not found this tick, so removed vehicles do not stay in
            // the map.
            lastRail.keySet().retainAll(alive);
        } catch (Exception e) {
            // 别崩啊我干
            RTE.LOGGER.debug("[RailTrigger] tick failed", e);
        }
    }

    public static boolean isTriggerKey(String key) {
        // The key must be longer than the prefix, so a bare "train." is not a trigger.
        return key != null && key.length() > PREFIX.length() && key.startsWith(PREFIX);
    }

    /** 车头所在 */
    private static Rail headRail(Vehicle vehicle) {
        List<PathData> path = vehicle.vehicleExtraData.immutablePath;
        if (path.isEmpty()) return null;

        double progress = ((VehicleAccessor) vehicle).getRailProgress();
        // The index from indexAt is capped at the last node, so a result past the end of the path
        // maps to the final node.
        PathData node = path.get(Math.min(path.size() - 1, MechanismVehicles.indexAt(path, progress)));
        return node == null ? null : node.getRail();
    }

    private static void apply(Vehicle vehicle, Rail rail) {
        if (!(rail instanceof RailExtraSupplier railExtra) || !(vehicle instanceof TrainExtraSupplier train)) return;
        Map<String, String> railCfg = railExtra.getCustomConfigs();
        if (railCfg == null || railCfg.isEmpty()) return;

        // Edits go to a copy, and it is written back only when something actually changed.
        Map<String, String> trainCfg = new HashMap<>(train.getCustomConfigs());
        boolean changed = false;

        for (Map.Entry<String, String> entry : railCfg.entrySet()) {
            if (!isTriggerKey(entry.getKey())) continue;

            String key = entry.getKey().substring(PREFIX.length());
            String value = entry.getValue() == null ? "" : entry.getValue();

            // A null or empty rail value removes the key; for example "train.speed" = "" removes
            // "speed" from the train.
            if (value.isEmpty()) {
                changed |= trainCfg.remove(key) != null;
            } else {
                // put returns the old value, so writing an identical value does not count as a
                // change.
                changed |= !value.equals(trainCfg.put(key, value));
            }
        }

        if (changed) {
            train.setCustomConfigs(trainCfg);
            train.isConfigsChanged(true);
        }
    }
}
