/*
 * Takes dispatch commands from the web layer and applies them to the rail simulation. submit pairs
 * each command with a future and queues it. tick, on the server thread, drains the queue once per
 * game time. dispatch either sets the time directly or finds the command's world and hands the
 * command to that world's simulator, where execute routes it by the action's scope. Runtime orders
 * live in the shared STATE, which tick prunes of vanished vehicles and saves to the dispatch file
 * when its version has changed; load and clear reset it along with the alert trackers and alive
 * sets.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.mixin.VehicleAccessor;
import cn.garvelio.rte.mixin.VehicleDispatchAccessor;
import cn.garvelio.rte.web.core.AlertTracker;
import cn.garvelio.rte.web.core.CrossingInterlock;
import cn.garvelio.rte.web.core.DispatchCommand;
import cn.garvelio.rte.web.core.DispatchState;
import cn.garvelio.rte.web.core.WebAuthStore;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * Queues web dispatch commands and applies them to the in-game simulation.
 *
 * <p>Runtime orders are persisted to a compact dispatch file, while the audit log stores the command identity.
 */
public final class DispatchService {
    /**
     * Holds all runtime orders; its version counter tells tick whether the file needs rewriting.
     */
    public static final DispatchState STATE = new DispatchState();

    /**
     * Stores one dimension's crossing map, then merges the maps of every dimension into one map
     * for the interlock; when two dimensions share a key, the map iterated later overwrites the
     * earlier entry.
     */
    public static void setCrossings(String dimension, Map<String, java.util.Set<String>> crossings) {
        CROSSINGS.put(dimension, crossings);
        Map<String, java.util.Set<String>> all = new java.util.HashMap<>();
        CROSSINGS.values().forEach(all::putAll);
        INTERLOCK.setCrossings(all);
    }

    public static final CrossingInterlock INTERLOCK = new CrossingInterlock();
    /**
     * Crossing maps per dimension key, kept so that updating one dimension can rebuild the
     * combined map handed to INTERLOCK.
     */
    private static final Map<String, Map<String, java.util.Set<String>>> CROSSINGS = new ConcurrentHashMap<>();

    private static final Map<String, AlertTracker> ALERTS = new ConcurrentHashMap<>();
    private static final String FILE = "dispatch.json";
    /**
     * Pruning and the save check run only on game times divisible by this value, so every 100
     * ticks.
     */
    private static final int SAVE_INTERVAL_TICKS = 100;
    /**
     * Vehicle pruning waits until game time exceeds this; at tick 600 itself the save check still
     * runs but pruning does not, while at tick 700 both run.
     */
    private static final int RETAIN_AFTER_TICKS = 600;

    private static final ConcurrentLinkedQueue<Pending> QUEUE = new ConcurrentLinkedQueue<>();
    /**
     * Latest set of live vehicle ids per dimension from observeVehicles; the union of all sets is
     * the keep-list for pruning.
     */
    private static final Map<String, Set<Long>> ALIVE = new ConcurrentHashMap<>();
    /**
     * Game time of the last drained tick; a second call with the same game time, such as one for
     * another world in the same tick, returns at once.
     */
    private static int lastProcessedTick = -1;
    /**
     * STATE version at the last load or save; the save check skips writing while the version still
     * equals this.
     */
    private static long savedVersion = -1;

    private DispatchService() {
    }

    public static boolean hasVehicleOrders() {
        return STATE.hasVehicleOrders();
    }

    /**
     * Creates a dimension's tracker on first request; load and clear discard every tracker.
     */
    public static AlertTracker alerts(String dimension) {
        return ALERTS.computeIfAbsent(dimension, ignored -> new AlertTracker());
    }

    /**
     * Returns the lower of the given speed and the rail's section limit; with no rail, no limits
     * at all, or NaN for this rail, the speed passes through unchanged. For example, speed 0.02
     * with a limit of 0.015 gives 0.015.
     */
    public static double clampSection(Rail rail, double speed) {
        if (rail == null || !STATE.hasSectionLimits()) return speed;
        double limit = STATE.sectionLimitMetersPerMillisecond(rail.getHexId());
        return Double.isNaN(limit) ? speed : Math.min(speed, limit);
    }

    /**
     * Queues the command and returns a future that a later tick completes; the audit hook is
     * chained before queuing, so it fires once the outcome is set.
     */
    public static CompletableFuture<Outcome> submit(DispatchCommand command, WebAuthStore.Session session) {
        var future = new CompletableFuture<Outcome>();
        if (command.action() != DispatchCommand.Action.PLAN_TRIP) {
            // A planning preview is not a dispatch order, so the audit log records actual intervention only.
            future.thenAccept(outcome -> AuditService.record(session, command, outcome));
        }
        QUEUE.add(new Pending(command, future));
        return future;
    }

    /**
     * Records the vehicles currently alive in a dimension; orders for vehicles that disappeared are dropped at the
     * save interval.
     */
    public static void observeVehicles(String dimension, Set<Long> alive) {
        ALIVE.put(dimension, alive);
    }

    /**
     * Server-thread entry; processes queued commands at most once per server tick and periodically saves the state.
     */
    public static void tick(class_3218 level) {
        MinecraftServer server = level.method_8503();
        int gameTime = server.method_3780();
        if (gameTime == lastProcessedTick) {
            return;
        }
        lastProcessedTick = gameTime;

        Pending pending;
        // Drains everything queued so far; commands submitted while the loop runs are also taken
        // before it ends.
        while ((pending = QUEUE.poll()) != null) {
            dispatch(server, pending);
        }

        // Every 100 ticks, orders for vehicles no longer alive are pruned, then the state is
        // written only if its version moved since the last save or load.
        if (gameTime % SAVE_INTERVAL_TICKS == 0) {
            // With no alive reports yet, pruning is skipped, so an empty keep-list cannot remove
            // every vehicle order.
            if (gameTime > RETAIN_AFTER_TICKS && !ALIVE.isEmpty()) {
                Set<Long> alive = new HashSet<>();
                ALIVE.values().forEach(alive::addAll);
                STATE.retainVehicles(alive, System.currentTimeMillis());
            }
            if (STATE.version() != savedVersion) {
                save();
            }
        }
    }

    /**
     * Resets state, alert trackers and alive sets, then reads the dispatch file; an unreadable
     * file is logged and ignored. savedVersion is matched to the loaded state so tick does not
     * rewrite data that was just read.
     */
    static void load() {
        STATE.clear();
        ALERTS.clear();
        ALIVE.clear();
        String json = WebStorage.read(FILE);
        if (json != null) {
            try {
                STATE.loadJson(json);
            } catch (Exception e) {
                RTE.LOGGER.warn("[WebMap] ignoring unreadable dispatch file: {}", e.toString());
            }
        }
        savedVersion = STATE.version();
    }

    static void save() {
        // The version is recorded before writing, so the save check in tick treats this state as
        // stored.
        savedVersion = STATE.version();
        WebStorage.write(FILE, STATE.toJson());
    }

    /**
     * Fails every queued command with server_stopping so waiting callers and the audit hook still
     * get an outcome, and resets the tick guard so the first tick after a restart is processed.
     */
    static void clear() {
        STATE.clear();
        ALERTS.clear();
        ALIVE.clear();
        Pending pending;
        while ((pending = QUEUE.poll()) != null) {
            pending.future.complete(Outcome.failed("server_stopping"));
        }
        lastProcessedTick = -1;
    }

    private static void dispatch(MinecraftServer server, Pending pending) {
        DispatchCommand command = pending.command;
        try {
            // SET_TIME is handled here, before any world lookup, because it applies to every world
            // and needs no simulator.
            if (command.action() == DispatchCommand.Action.SET_TIME) {
                // Sets the time of day in every world, keeping the current day
                long time = DispatchCommand.dayTimeTicks(command.value());
                for (class_3218 world : server.method_3738()) {
                    // Rounds the world's day time down to the start of its day: with day time
                    // 50000 the day start is 48000, so a target time of 6000 gives 54000.
                    long day = world.method_8532() / 24000L * 24000L;
                    world.method_29199(day + time);
                }
                pending.future.complete(Outcome.ok());
                return;
            }

            class_3218 world = null;
            // Finds the world whose dimension key equals the command's dimension.
            for (class_3218 candidate : server.method_3738()) {
                if (WebSnapshotService.dimensionKey(candidate).equals(command.dimension())) {
                    world = candidate;
                }
            }
            if (world == null) {
                pending.future.complete(Outcome.failed("unknown_dimension"));
                return;
            }
            var simulator = MtrBridge.simulator(world);
            if (simulator == null) {
                pending.future.complete(Outcome.failed("no_simulator"));
                return;
            }
            // The command is executed through the simulator's task queue
            simulator.run(() -> {
                try {
                    pending.future.complete(execute(simulator, command));
                } catch (Exception e) {
                    RTE.LOGGER.warn("[WebMap] dispatch failed", e);
                    pending.future.complete(Outcome.failed("error"));
                }
            });
        } catch (Exception e) {
            RTE.LOGGER.warn("[WebMap] dispatch failed", e);
            pending.future.complete(Outcome.failed("error"));
        }
    }

    // Command-to-simulation mapping

    /**
     * Executes one command against the simulator and records its runtime state.
     */
    static Outcome execute(Simulator simulator, DispatchCommand command) {
        long now = System.currentTimeMillis();
        return switch (command.action().scope) {
            case VEHICLE -> executeVehicle(simulator, command, now);
            case ROUTE -> {
                if (simulator.routeIdMap.containsKey(command.vehicleId())) {
                    // ROUTE reuses vehicleId as the route id and casts the value to an integer
                    // priority, so a value of 2.7 becomes 2.
                    STATE.setRoutePriority(command.vehicleId(), (int) command.value());
                    yield Outcome.ok();
                }
                yield Outcome.failed("route_not_found");
            }
            case SIDING -> command.action() == DispatchCommand.Action.PLAN_TRIP
                    ? TripPlanner.plan(simulator, command)
                    : TripPlanner.launch(simulator, command, now);
            case DEPOT -> executeDepot(simulator, command);
            case RAIL -> executeRail(simulator, command, now);
            case WORLD -> Outcome.failed("unsupported");
        };
    }

    /**
     * Finds the vehicle by id across every siding's vehicle list, remembering its siding for
     * RETURN_DEPOT, then applies the action to STATE.
     */
    private static Outcome executeVehicle(Simulator simulator, DispatchCommand command, long now) {
        long id = command.vehicleId();
        Vehicle vehicle = null;
        Siding owner = null;
        for (Siding siding : simulator.sidings) {
            for (Vehicle candidate : SidingCompat.vehicles(siding)) {
                if (candidate.getId() == id) {
                    vehicle = candidate;
                    owner = siding;
                }
            }
        }
        if (vehicle == null) {
            // Drops any orders still stored for an id the simulation no longer has.
            STATE.forget(id);
            return Outcome.failed("vehicle_not_found");
        }
        VehicleAccessor accessor = (VehicleAccessor) vehicle;
        return switch (command.action()) {
            case HOLD -> {
                // HOLD ends at Long.MAX_VALUE, so it lasts until RELEASE.
                STATE.hold(id, now, Long.MAX_VALUE);
                yield Outcome.ok();
            }
            case RELEASE -> {
                STATE.release(id);
                yield Outcome.ok();
            }
            case DELAY -> {
                // The DELAY value is in seconds: a value of 1.5 holds from now until now plus 1500
                // ms.
                STATE.hold(id, now, now + Math.round(command.value() * 1000.0));
                yield Outcome.ok();
            }
            case SKIP -> {
                if (!vehicle.getIsOnRoute()) {
                    yield Outcome.failed("not_on_route");
                }
                // Finds the first dwell stop still ahead of the vehicle's rail progress.
                int index = nextStop(vehicle.vehicleExtraData.immutablePath, accessor.getRailProgress());
                if (index < 0) {
                    yield Outcome.failed("no_next_stop");
                }
                List<PathData> path = vehicle.vehicleExtraData.immutablePath;
                // Refuses to skip a stop that is the last path entry or is followed by a reversal
                // onto the opposite rail; both count as a terminus.
                if (index >= path.size() - 1 || path.get(index + 1).isOppositeRail(path.get(index))) {
                    yield Outcome.failed("cannot_skip_terminus");
                }
                STATE.skip(id, index);
                // Only a moving vehicle has its next stopping index recomputed at once.
                if (accessor.getSpeed() > 0) {
                    ((VehicleDispatchAccessor) vehicle).rte$setNextStoppingIndex();
                }
                yield Outcome.ok();
            }
            case CANCEL_SKIP -> {
                STATE.cancelSkip(id);
                if (accessor.getSpeed() > 0) {
                    ((VehicleDispatchAccessor) vehicle).rte$setNextStoppingIndex();
                }
                yield Outcome.ok();
            }
            case SPEED_LIMIT -> {
                STATE.setTrainLimit(id, command.value());
                yield Outcome.ok();
            }
            case CLEAR_SPEED_LIMIT -> {
                STATE.clearTrainLimit(id);
                yield Outcome.ok();
            }
            case STOP -> {
                STATE.stop(id, now);
                yield Outcome.ok();
            }
            case RESUME -> {
                STATE.resume(id);
                yield Outcome.ok();
            }
            case RETURN_DEPOT -> {
                // Removing the vehicle from its siding must succeed before its orders are
                // forgotten; on failure the orders stay.
                if (!SidingCompat.remove(owner, vehicle)) {
                    yield Outcome.failed("remove_failed");
                }
                STATE.forget(id);
                yield Outcome.ok();
            }
            default -> Outcome.failed("unsupported");
        };
    }

    /**
     * Returns the index of the first path entry with positive dwell time whose end lies more than
     * 0.001 beyond railProgress, or -1. With stop ends at 100 and 250 and progress 100.0005, the
     * first stop counts as passed and the 250 entry is returned.
     */
    static int nextStop(List<PathData> path, double railProgress) {
        for (int i = 0; i < path.size(); i++) {
            PathData pathData = path.get(i);
            if (pathData.getDwellTime() > 0 && pathData.getEndDistance() > railProgress + 0.001) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Looks up the depot through the command's vehicleId field and runs the chosen depot operation
     * on a one-item list.
     */
    private static Outcome executeDepot(Simulator simulator, DispatchCommand command) {
        Depot depot = simulator.depotIdMap.get(command.vehicleId());
        if (depot == null) {
            return Outcome.failed("depot_not_found");
        }
        var depots = new ObjectArrayList<Depot>();
        depots.add(depot);
        return switch (command.action()) {
            case DEPOT_GENERATE -> {
                Depot.generateDepots(simulator, depots);
                yield Outcome.ok();
            }
            case DEPOT_DEPLOY -> {
                simulator.instantDeployDepots(depots);
                yield Outcome.ok();
            }
            case DEPOT_CLEAR -> {
                Depot.clearDepots(depots);
                yield Outcome.ok();
            }
            default -> Outcome.failed("unsupported");
        };
    }

    /**
     * Rail commands use the target string as the rail id. Setting a limit or blocking requires the
     * rail to exist; clearing a limit or unblocking does not, so orders for deleted rails can
     * still be removed.
     */
    private static Outcome executeRail(Simulator simulator, DispatchCommand command, long now) {
        String id = command.target();
        boolean exists = simulator.railIdMap.containsKey(id);
        return switch (command.action()) {
            case SECTION_LIMIT -> {
                if (!exists) yield Outcome.failed("rail_not_found");
                STATE.setSectionLimit(id, command.value());
                yield Outcome.ok();
            }
            case CLEAR_SECTION_LIMIT -> {
                STATE.clearSectionLimit(id);
                yield Outcome.ok();
            }
            case BLOCK -> {
                if (!exists) yield Outcome.failed("rail_not_found");
                STATE.block(id, now);
                yield Outcome.ok();
            }
            case UNBLOCK -> {
                STATE.unblock(id);
                yield Outcome.ok();
            }
            default -> Outcome.failed("unsupported");
        };
    }

    /**
     * Result of one command: a success flag, a short result code such as ok or vehicle_not_found,
     * and data that stays null unless one of the two-argument factories sets it.
     */
    public record Outcome(boolean success, String result, String data) {
        static Outcome ok() {
            return new Outcome(true, "ok", null);
        }

        static Outcome ok(String data) {
            return new Outcome(true, "ok", data);
        }

        static Outcome failed(String result) {
            return new Outcome(false, result, null);
        }

        static Outcome failed(String result, String data) {
            return new Outcome(false, result, data);
        }
    }

    /**
     * A queued command paired with the future its submitter waits on.
     */
    private record Pending(DispatchCommand command, CompletableFuture<Outcome> future) {
    }
}
