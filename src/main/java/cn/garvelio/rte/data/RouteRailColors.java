/*
 * Works out a colour for each rail from the routes that run over it and keeps the colours in a map
 * keyed by rail hex id, which colorOf reads. A job starts from refreshIfStale or forceRefresh: it
 * copies the rail graph into an undirected and a directed adjacency map, seeds colours from
 * server-sent and siding-generated paths and from platform rails, then queues one leg per
 * consecutive pair of each route's stops. advance runs an A* search over the queued legs in slices
 * of at most NODES_PER_FRAME expansions, tagging the rails of each path it finds into
 * WORKING_COLORS. finishJob then replaces RAIL_COLORS with the result. All job and search state is
 * static, unsynchronized and carried from one call to the next.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.mixin.SidingAccessor;
import cn.garvelio.rte.network.PacketRequestRoutePathColors;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.class_2561;

import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Position;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Siding;
import org.mtr.core.data.SimplifiedRoute;
import org.mtr.core.data.SimplifiedRoutePlatform;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import org.mtr.client.MinecraftClientData;

public final class RouteRailColors {
    /**
     * Per-leg cap on expanded nodes; reaching it ends the leg as not found, which leads to a
     * relaxed retry or a failure.
     */
    private static final int MAX_SEARCH_NODES = 20000;
    /**
     * Expansion budget for one advance call.
     */
    private static final int NODES_PER_FRAME = 900;

    /**
     * Published colours; only finishJob replaces them, so they stay visible while a new job runs
     * or after one is aborted.
     */
    private static final Map<String, Integer> RAIL_COLORS = new HashMap<>();
    /**
     * Colours gathered by the running job. colorOf checks this map first so partial results show
     * up during a job, and every writer uses putIfAbsent except the initial server copy, so the
     * first colour given to a rail wins.
     */
    private static final Map<String, Integer> WORKING_COLORS = new HashMap<>();

    /**
     * Legs waiting to be searched; a relaxed retry is pushed to the front so it runs next.
     */
    private static final Deque<Leg> PENDING = new ArrayDeque<>();
    /**
     * The fields from here to reachedTarget hold the search of the active leg and are null between
     * legs.
     */
    private static Leg activeLeg;
    private static PriorityQueue<Node> openQueue;
    private static Set<Position> openSet;
    private static Map<Position, Double> gScore;
    private static Map<Position, Position> cameFrom;
    private static Set<Position> closedSet;
    private static Set<Position> targetSet;
    /**
     * Every edge of the source graph stored in both directions; used for relaxed searches, for
     * checking that endpoints exist and for finding the rail between two positions when tagging.
     */
    private static Map<Position, Map<Position, Rail>> undirected;
    private static Map<Position, Map<Position, Rail>> directed;
    private static Position reachedTarget;

    private static int legExpanded;
    private static int legTotal;
    private static int legDone;
    private static int totalExpanded;
    private static int totalTagged;
    private static int failedLegs;
    private static int relaxedLegs;
    private static long jobStartMillis;
    private static long lastFinishMillis;
    private static boolean running;
    private static long lastBuildTime = 0L;
    /**
     * Starting at -1 means the first check after the throttle always sees the routes as changed,
     * since a real count is at least 0.
     */
    private static int lastRouteCount = -1;
    private static int lastRailCount = -1;

    private RouteRailColors() {
    }

    /**
     * Returns null for a null rail, a rail with no colour yet, or when getHexId throws.
     */
    public static Integer colorOf(Rail rail) {
        if (rail == null) {
            return null;
        }

        try {
            String id = rail.getHexId();
            Integer working = WORKING_COLORS.get(id);
            return working != null ? working : RAIL_COLORS.get(id);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static int getActiveColor() {
        // Full-alpha ARGB colour of the leg being searched, or -1 when no leg is active.
        return activeLeg == null ? -1 : activeLeg.color;
    }

    /**
     * Reports closed positions with false and open ones with true, for the active leg only;
     * nothing is reported once the job has finished or been aborted.
     */
    public static void forEachExploredNode(BiConsumer<Position, Boolean> consumer) {
        if (!running || closedSet == null) {
            return;
        }
        for (Position position : closedSet) {
            consumer.accept(position, false);
        }
        if (openSet != null) {
            for (Position position : openSet) {
                consumer.accept(position, true);
            }
        }
    }

    /**
     * While a job runs each call only advances it. Otherwise no rebuild happens within 5 s of the
     * last one; after that a rebuild starts if the route count changed, the rail count moved by
     * more than max(4, 5%) of the last count, or more than 30 s passed. Example: with 200 rails
     * last time the threshold is max(4, 10) = 10, so 211 rails trigger a rebuild and 210 do not.
     * Exceptions are swallowed.
     */
    public static void refreshIfStale() {
        try {
            if (running) {
                advance();
                return;
            }

            MinecraftClientData data = pickData();
            int routeCount = data.simplifiedRouteIdMap.size();
            int railCount = data.rails.size();
            long now = System.currentTimeMillis();

            if (now - lastBuildTime < 5000L) {
                return;
            }

            boolean routesChanged = routeCount != lastRouteCount;
            boolean railsChanged = Math.abs(railCount - lastRailCount) > Math.max(4, lastRailCount / 20);
            boolean expired = now - lastBuildTime > 30000L;
            if (routesChanged || railsChanged || expired) {
                lastRouteCount = routeCount;
                lastRailCount = railCount;
                // The timer is only reset when a job actually starts, so an unchanged world is
                // rebuilt every 30 s.
                lastBuildTime = now;
                startJob(data);
            }
        } catch (Exception ignored) {
        }
    }

    public static void forceRefresh() {
        try {
            // Drops the running job and its partial colours; RAIL_COLORS keeps the last published
            // set until the new job finishes.
            abortJob();
            lastBuildTime = System.currentTimeMillis();
            startJob(pickData());
        } catch (Exception ignored) {
        }
    }

    // Prefers the dashboard data when it holds more than the world data
    private static MinecraftClientData pickData() {
        MinecraftClientData world = MinecraftClientData.getInstance();
        MinecraftClientData dashboard = null;
        try {
            dashboard = MinecraftClientData.getDashboardInstance();
        } catch (Exception ignored) {
        }
        if (dashboard != null && dashboard != world) {
            // Only a strictly higher score picks the dashboard; a tie keeps the world data.
            return dataScore(dashboard) > dataScore(world) ? dashboard : world;
        }
        return world;
    }

    /**
     * Scores 0 for no rails or on error, 1 for rails without routes and 2 for rails with routes.
     */
    private static int dataScore(MinecraftClientData data) {
        try {
            Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> graph = data.positionsToRail;
            if (graph == null || graph.isEmpty()) {
                return 0;
            }
            return data.simplifiedRouteIdMap.isEmpty() ? 1 : 2;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An empty rail graph returns with running still false and RAIL_COLORS untouched.
     */
    private static void startJob(MinecraftClientData data) {
        abortJob();
        Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> graph = data.positionsToRail;
        if (graph == null || graph.isEmpty()) {
            return;
        }

        undirected = buildUndirected(graph);
        directed = buildDirected(graph);

        // Generated paths are tagged before any leg is searched, so their colours win over search
        // results for the same rail.
        tagGeneratedPaths(data);

        for (SimplifiedRoute route : data.simplifiedRouteIdMap.values()) {
            if (route == null) {
                continue;
            }

            // & binds tighter than |, so the route's low 24 bits get full alpha; 0x12345678
            // becomes 0xFF345678.
            int color = 0xFF000000 | route.getColor() & 0xFFFFFF;
            String name = routeName(route);

            // Each stop is a list of one or two endpoint positions; platforms that are missing or
            // yield no endpoint are skipped, and a route left with fewer than two stops queues no
            // legs.
            List<List<Position>> stops = new ArrayList<>();
            for (SimplifiedRoutePlatform routePlatform : route.getPlatforms()) {
                Platform platform = data.platformIdMap.get(routePlatform.getPlatformId());
                if (platform == null) {
                    continue;
                }
                List<Position> ends = endpointsOf(platform);
                if (!ends.isEmpty()) {
                    stops.add(ends);
                }
            }
            if (stops.size() < 2) {
                continue;
            }

            // Legs run between endpoints of different platforms, so a platform's own rail need not
            // lie on any found path and is tagged directly.
            for (List<Position> stop : stops) {
                tagPlatformRail(stop, color);
            }

            // One leg per consecutive stop pair, plus the leg back from the last stop to the first
            int legCount = stops.size();
            for (int i = 0; i < legCount - 1; i++) {
                // With stops A, B and C this queues A to B and B to C here and C to A below,
                // indices 0 to 2 with count 3; two stops give A to B and B to A.
                PENDING.add(new Leg(name, color, stops.get(i), stops.get(i + 1), i, legCount));
            }
            PENDING.add(new Leg(name, color, stops.get(stops.size() - 1), stops.get(0), legCount - 1, legCount));
        }

        // Counts queued legs before any relaxed retries are added.
        legTotal = PENDING.size();
        if (legTotal == 0) {
            // With no legs the colours tagged so far are published at once.
            finishJob();
            return;
        }

        running = true;
        jobStartMillis = System.currentTimeMillis();
        // The first slice of the search runs inside this call.
        advance();
    }

    /**
     * Adds both directions of every source edge; putIfAbsent keeps the first rail seen for a pair,
     * so an edge given only as A to B still appears as B to A.
     */
    private static Map<Position, Map<Position, Rail>> buildUndirected(
            Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> graph) {
        Map<Position, Map<Position, Rail>> result = new HashMap<>();
        for (Map.Entry<Position, Object2ObjectOpenHashMap<Position, Rail>> entry : graph.entrySet()) {
            Position from = entry.getKey();
            for (Map.Entry<Position, Rail> neighbour : entry.getValue().entrySet()) {
                Position to = neighbour.getKey();
                Rail rail = neighbour.getValue();
                result.computeIfAbsent(from, key -> new HashMap<>()).putIfAbsent(to, rail);
                result.computeIfAbsent(to, key -> new HashMap<>()).putIfAbsent(from, rail);
            }
        }
        return result;
    }

    /**
     * Copies each adjacency map into a new HashMap so the search works on its own snapshot of
     * direction-bound edges.
     */
    private static Map<Position, Map<Position, Rail>> buildDirected(
            Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> graph) {
        Map<Position, Map<Position, Rail>> result = new HashMap<>();
        for (Map.Entry<Position, Object2ObjectOpenHashMap<Position, Rail>> entry : graph.entrySet()) {
            result.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
        return result;
    }

    /**
     * Clears all job and search state but leaves RAIL_COLORS, GENERATED_PATH_COLORS and the
     * throttle fields alone.
     */
    private static void abortJob() {
        undirected = null;
        directed = null;
        PENDING.clear();
        WORKING_COLORS.clear();
        activeLeg = null;
        openQueue = null;
        openSet = null;
        gScore = null;
        cameFrom = null;
        closedSet = null;
        targetSet = null;
        reachedTarget = null;
        legExpanded = 0;
        legTotal = 0;
        legDone = 0;
        totalExpanded = 0;
        totalTagged = 0;
        failedLegs = 0;
        relaxedLegs = 0;
        running = false;
    }

    // Runs a limited number of search steps per call so the work is spread over several frames
    public static void advance() {
        if (!running) {
            return;
        }

        Map<Position, Map<Position, Rail>> graph = undirected;
        // A running job without an undirected graph cannot search, so it is dropped.
        if (graph == null || graph.isEmpty()) {
            abortJob();
            return;
        }

        int budget = NODES_PER_FRAME;
        while (budget > 0 && running) {
            if (activeLeg == null) {
                Leg leg = PENDING.poll();
                if (leg == null) {
                    finishJob();
                    return;
                }
                // A leg with no usable endpoints is finished inside beginLeg and costs no budget.
                if (!beginLeg(leg, graph)) {
                    continue;
                }
            }

            // Relaxed legs ignore rail direction
            budget -= stepSearch(activeLeg.relaxed ? graph : directed, budget);
        }
    }

    /**
     * Keeps only endpoints present in the undirected graph, even for a directed search, and drops
     * starts that are also targets. If no start or no target remains, the leg counts as done and
     * failed without a search, and false tells advance to take the next leg.
     */
    private static boolean beginLeg(Leg leg, Map<Position, Map<Position, Rail>> graph) {
        List<Position> starts = new ArrayList<>();
        for (Position position : leg.from) {
            if (graph.containsKey(position)) {
                starts.add(position);
            }
        }
        targetSet = new HashSet<>();
        for (Position position : leg.to) {
            if (graph.containsKey(position)) {
                targetSet.add(position);
            }
        }

        starts.removeAll(targetSet);
        if (starts.isEmpty() || targetSet.isEmpty()) {
            legDone++;
            failedLegs++;
            targetSet = null;
            return false;
        }

        activeLeg = leg;
        openQueue = new PriorityQueue<>();
        openSet = new HashSet<>();
        gScore = new HashMap<>();
        cameFrom = new HashMap<>();
        closedSet = new HashSet<>();
        legExpanded = 0;
        reachedTarget = null;

        // All remaining starts enter with cost 0, so the search finds the cheapest path from any
        // of them.
        for (Position start : starts) {
            gScore.put(start, 0.0);
            openQueue.add(new Node(start, heuristic(start, targetSet)));
            openSet.add(start);
        }
        return true;
    }

    // A* expansion of the active leg; returns the number of nodes used from the budget
    private static int stepSearch(Map<Position, Map<Position, Rail>> graph, int budget) {
        int used = 0;
        while (used < budget) {
            Node node = openQueue.poll();
            if (node == null) {
                completeLeg(false);
                return Math.max(1, used);
            }

            Position current = node.position;
            openSet.remove(current);
            if (!closedSet.add(current)) {
                continue;
            }

            used++;
            legExpanded++;
            totalExpanded++;

            if (targetSet.contains(current)) {
                reachedTarget = current;
                completeLeg(true);
                return used;
            }
            if (legExpanded >= MAX_SEARCH_NODES) {
                completeLeg(false);
                return used;
            }

            Map<Position, Rail> neighbours = graph.get(current);
            // A position with no outgoing edges in the graph being searched is a dead end.
            if (neighbours == null) {
                continue;
            }

            double currentG = gScore.getOrDefault(current, Double.MAX_VALUE);
            for (Position next : neighbours.keySet()) {
                if (closedSet.contains(next)) {
                    continue;
                }
                // Edge cost plus the straight-line distance to the nearest target gives the queue
                // priority.
                double tentative = currentG + edgeCost(neighbours.get(next), current, next);
                if (tentative < gScore.getOrDefault(next, Double.MAX_VALUE)) {
                    gScore.put(next, tentative);
                    cameFrom.put(next, current);
                    openQueue.add(new Node(next, tentative + heuristic(next, targetSet)));
                    openSet.add(next);
                }
            }
        }
        return used;
    }

    /**
     * On success walks cameFrom from the target back to a start, which has no entry, tagging each
     * rail not yet coloured. Rails come from undirected even after a directed search, because
     * undirected holds every directed edge. A first failure queues a relaxed retry without
     * counting the leg as done; a relaxed failure counts as failed. The search state is cleared
     * either way.
     */
    private static void completeLeg(boolean found) {
        Leg leg = activeLeg;
        int tagged = 0;
        if (found) {
            Position cursor = reachedTarget;
            Map<Position, Map<Position, Rail>> graph = undirected;
            while (cameFrom.containsKey(cursor)) {
                Position previous = cameFrom.get(cursor);
                Map<Position, Rail> neighbours = graph.get(previous);
                if (neighbours != null) {
                    Rail rail = neighbours.get(cursor);
                    if (rail != null) {
                        try {
                            if (WORKING_COLORS.putIfAbsent(rail.getHexId(), leg.color) == null) {
                                tagged++;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                cursor = previous;
            }
            totalTagged += tagged;
            legDone++;
        } else if (!leg.relaxed) {
            // Retry the leg right away without direction constraints
            relaxedLegs++;
            PENDING.addFirst(leg.asRelaxed());
        } else {
            failedLegs++;
            legDone++;
        }

        activeLeg = null;
        openQueue = null;
        openSet = null;
        gScore = null;
        cameFrom = null;
        closedSet = null;
        targetSet = null;
        reachedTarget = null;
    }

    /**
     * Logs a summary in which the rail count is the sum of adjacency sizes halved, since
     * undirected stores each edge twice. It then logs each uncoloured rail once by hex id, marking
     * it one-way when directed has no reverse edge, and publishes WORKING_COLORS into RAIL_COLORS.
     */
    private static void finishJob() {
        RTE.LOGGER.info("[RouteColors] legs={} failed={} relaxed={} tagged={} of {} rails, expanded={} in {}ms",
                legTotal, failedLegs, relaxedLegs, WORKING_COLORS.size(),
                undirected == null ? 0 : undirected.values().stream().mapToInt(Map::size).sum() / 2,
                totalExpanded, System.currentTimeMillis() - jobStartMillis);

        if (undirected != null) {
            Set<String> seen = new HashSet<>();
            for (Map.Entry<Position, Map<Position, Rail>> entry : undirected.entrySet()) {
                for (Map.Entry<Position, Rail> neighbour : entry.getValue().entrySet()) {
                    try {
                        String id = neighbour.getValue().getHexId();
                        if (!WORKING_COLORS.containsKey(id) && seen.add(id)) {
                            Rail rail = neighbour.getValue();
                            RTE.LOGGER.info("[RouteColors] uncoloured ({},{},{})->({},{},{}) platform={} siding={} turnBack={} shape={} oneWay={}",
                                    entry.getKey().getX(), entry.getKey().getY(), entry.getKey().getZ(),
                                    neighbour.getKey().getX(), neighbour.getKey().getY(), neighbour.getKey().getZ(),
                                    rail.isPlatform(), rail.isSiding(), rail.canTurnBack(), rail.railMath.getShape(),
                                    directed.containsKey(neighbour.getKey()) && directed.get(neighbour.getKey()).containsKey(entry.getKey()) ? "no" : "yes");
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        RAIL_COLORS.clear();
        RAIL_COLORS.putAll(WORKING_COLORS);
        PENDING.clear();
        WORKING_COLORS.clear();
        activeLeg = null;
        running = false;
        lastFinishMillis = System.currentTimeMillis();
    }

    /**
     * Uses the rail's length when it is finite and positive, otherwise the straight-line distance
     * between the two positions.
     */
    private static double edgeCost(Rail rail, Position from, Position to) {
        if (rail != null) {
            try {
                double length = rail.railMath.getLength();
                if (Double.isFinite(length) && length > 0) {
                    return length;
                }
            } catch (Exception ignored) {
            }
        }
        return heuristic(from, to);
    }

    private static double heuristic(Position from, Position to) {
        double dx = from.getX() - to.getX();
        double dy = from.getY() - to.getY();
        double dz = from.getZ() - to.getZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Distance to the nearest target; an empty set gives 0 rather than Double.MAX_VALUE.
     */
    private static double heuristic(Position from, Set<Position> targets) {
        double best = Double.MAX_VALUE;
        for (Position target : targets) {
            best = Math.min(best, heuristic(from, target));
        }
        return best == Double.MAX_VALUE ? 0 : best;
    }

    /**
     * Colours sent by the server, keyed by rail hex id; kept across jobs because abortJob does not
     * clear them.
     */
    private static final Map<String, Integer> GENERATED_PATH_COLORS = new HashMap<>();
    private static long lastPathRequestMillis = 0L;

    /**
     * Replaces the stored server colours and restarts the job at once so they take effect.
     */
    public static void acceptGeneratedPathColors(Map<String, Integer> source) {
        GENERATED_PATH_COLORS.clear();
        GENERATED_PATH_COLORS.putAll(source);
        RTE.LOGGER.info("[RouteColors] received {} generated path rails", source.size());
        forceRefresh();
    }

    private static void tagGeneratedPaths(MinecraftClientData data) {
        // WORKING_COLORS has just been cleared by abortJob, so these go in first and the
        // putIfAbsent tags below cannot override them.
        WORKING_COLORS.putAll(GENERATED_PATH_COLORS);

        // Ask the server for its generated paths at most every 10 seconds while none have arrived
        long now = System.currentTimeMillis();
        // An empty map from the server leaves this set empty, so requests keep going out every 10
        // s.
        if (GENERATED_PATH_COLORS.isEmpty() && now - lastPathRequestMillis > 10000L) {
            lastPathRequestMillis = now;
            try {
                RteClientNetwork.sendToServer(new PacketRequestRoutePathColors());
            } catch (Exception ignored) {
            }
        }
        tagGeneratedPathsLocal(data);
    }

    /**
     * For each siding whose depot has a route known on the client, tags the rails of its three
     * path lists, read through the mixin accessor, with that route's colour. The log counts only
     * rails newly coloured here.
     */
    private static void tagGeneratedPathsLocal(MinecraftClientData data) {
        int tagged = 0;
        int sidingsWithPath = 0;

        for (Siding siding : data.sidings) {
            Depot depot = siding.area;
            if (depot == null) {
                continue;
            }

            Integer color = colorOfDepot(data, depot);
            if (color == null) {
                continue;
            }

            SidingAccessor accessor = (SidingAccessor) siding;
            int fromThisSiding = 0;
            fromThisSiding += tagPathData(accessor.rte$getPathMainRoute(), color);
            fromThisSiding += tagPathData(accessor.rte$getPathSidingToMainRoute(), color);
            fromThisSiding += tagPathData(accessor.rte$getPathMainRouteToSiding(), color);

            if (fromThisSiding > 0) {
                sidingsWithPath++;
                tagged += fromThisSiding;
            }
        }
        RTE.LOGGER.info("[RouteColors] generated paths: {} rails from {}/{} sidings",
                tagged, sidingsWithPath, data.sidings.size());
    }

    // Colour of the first route of the depot that is known on the client
    private static Integer colorOfDepot(MinecraftClientData data, Depot depot) {
        try {
            // The depot's route order decides which colour is used; routes missing from
            // simplifiedRouteIdMap are skipped.
            for (long routeId : depot.getRouteIds()) {
                SimplifiedRoute route = data.simplifiedRouteIdMap.get(routeId);
                if (route != null) {
                    return 0xFF000000 | route.getColor() & 0xFFFFFF;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * A null list tags nothing, and an entry whose rail lookup throws is skipped without stopping
     * the loop.
     */
    private static int tagPathData(List<PathData> path, int color) {
        if (path == null) {
            return 0;
        }
        int tagged = 0;
        for (PathData pathData : path) {
            try {
                Rail rail = pathData.getRail();
                if (rail != null && WORKING_COLORS.putIfAbsent(rail.getHexId(), color) == null) {
                    tagged++;
                }
            } catch (Exception ignored) {
            }
        }
        return tagged;
    }

    /**
     * Tags the rail joining a platform's two endpoints; platforms with one endpoint or no such
     * rail in undirected are left untagged.
     */
    private static void tagPlatformRail(List<Position> endpoints, int color) {
        if (endpoints.size() < 2 || undirected == null) {
            return;
        }
        Map<Position, Rail> neighbours = undirected.get(endpoints.get(0));
        if (neighbours == null) {
            return;
        }
        Rail rail = neighbours.get(endpoints.get(1));
        if (rail == null) {
            return;
        }
        try {
            WORKING_COLORS.putIfAbsent(rail.getHexId(), color);
        } catch (Exception ignored) {
        }
    }

    /**
     * Gives up to two distinct positions, the one from getRandomPosition and its counterpart from
     * getOtherPosition; an empty list on error makes the caller skip the platform.
     */
    private static List<Position> endpointsOf(Platform platform) {
        List<Position> result = new ArrayList<>();
        try {
            Position first = platform.getRandomPosition();
            if (first != null) {
                result.add(first);
                Position second = platform.getOtherPosition(first);
                if (second != null && !second.equals(first)) {
                    result.add(second);
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    private static String routeName(SimplifiedRoute route) {
        try {
            String name = route.getName();
            if (name != null && !name.isEmpty()) {
                // Keeps the text before the first '|', so "Red|Rouge" gives "Red".
                return name.split("\\|")[0];
            }
        } catch (Exception ignored) {
        }
        // A null or empty name, or a failure, falls back to the translated unnamed label.
        return class_2561.method_43471("gui.rte.route.unnamed").getString();
    }

    /**
     * One stop-to-stop search; from and to are the endpoint lists built in startJob and are only
     * read. When relaxed is true the leg is searched on the undirected graph.
     */
    private static final class Leg {
        final String routeName;
        final int color;
        final List<Position> from;
        final List<Position> to;
        final int index;
        final int count;
        final boolean relaxed;

        Leg(String routeName, int color, List<Position> from, List<Position> to, int index, int count) {
            this(routeName, color, from, to, index, count, false);
        }

        Leg(String routeName, int color, List<Position> from, List<Position> to, int index, int count, boolean relaxed) {
            this.routeName = routeName;
            this.color = color;
            this.from = from;
            this.to = to;
            this.index = index;
            this.count = count;
            this.relaxed = relaxed;
        }

        Leg asRelaxed() {
            // Same leg with relaxed set, used for the single retry after a failed directed search.
            return new Leg(routeName, color, from, to, index, count, true);
        }
    }

    /**
     * Queue entry ordered by priority, cost so far plus heuristic, lowest first; entries with
     * equal priority come out in no fixed order.
     */
    private static final class Node implements Comparable<Node> {
        final Position position;
        final double priority;

        Node(Position position, double priority) {
            this.position = position;
            this.priority = priority;
        }

        @Override
        public int compareTo(Node other) {
            return Double.compare(priority, other.priority);
        }
    }
}
