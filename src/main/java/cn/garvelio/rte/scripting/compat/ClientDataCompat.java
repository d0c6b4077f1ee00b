/*
 * Exposes the client's transit data to scripts as shared, reused containers that are refreshed
 * lazily. Each call to getInstance runs ensureFresh, which does nothing within 500 ms of the last
 * attempt. Otherwise it hashes the current MinecraftClientData into a signature, and only when
 * that changes does it rebuild the wrapper sets, refresh DATA_CACHE and copy the results into the
 * static sets in place. Separately, per-vehicle schedule entries pushed through
 * updateVehicleSchedules and retainVehicleSchedules are held in VEHICLE_SCHEDULES and merged per
 * platform into SCHEDULES_FOR_PLATFORM. When the client data object is replaced, both schedule
 * maps are emptied.
 */
package cn.garvelio.rte.scripting.compat;

import cn.garvelio.rte.RTE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.NameColorDataBase;
import org.mtr.core.data.SimplifiedRoute;
import org.mtr.core.data.TransportMode;

/**
 * ClientData 变量提供者 / ClientData data provider
 * <p>
 * <b>性能策略: 定时刷新 + 数据签名 + 容器复用</b>
 * <ul>
 *   <li>两次刷新之间至少间隔 REFRESH_INTERVAL_MS, 期间访问直接复用</li>
 *   <li>数据签名未变化时跳过重建</li>
 *   <li>容器通过 clear()/addAll() 原地更新</li>
 * </ul>
 */


public class ClientDataCompat {

    /**
     * The single instance holds no state of its own; its getters return the static containers.
     */
    private static final ClientDataCompat INSTANCE = new ClientDataCompat();

    /**
     * Starting at 0 means the first ensureFresh call always passes the interval check.
     */
    private static volatile long lastRefreshTime = 0;
    /**
     * Long.MIN_VALUE serves as the "no signature yet" value, so the first refresh, or the first
     * after the data object is replaced, goes on to rebuild.
     */
    private static volatile long lastDataSignature = Long.MIN_VALUE;
    /**
     * Remembers which client data object the last refresh saw, compared by reference to detect
     * replacement.
     */
    private static volatile MinecraftClientData lastDataInstance;
    private static final long REFRESH_INTERVAL_MS = 500;

    /**
     * 容器在生命周期内复用, 刷新时不重新分配。
     * 脚本访问的是同一组容器引用, 但内部数据被原地更新。
     */
    public static final Set<StationCompat> STATIONS = new LinkedHashSet<>();
    public static final Set<PlatformCompat> PLATFORMS = new LinkedHashSet<>();
    public static final Set<SidingCompat> SIDINGS = new LinkedHashSet<>();
    public static final Set<RouteCompat> ROUTES = new LinkedHashSet<>();
    public static final Set<DepotCompat> DEPOTS = new LinkedHashSet<>();

    public static final DataCacheCompat DATA_CACHE = new DataCacheCompat();

    /** 站台时刻表: 结构为 Map<platformId, Set<ScheduleEntry>>, 由车辆时刻表派生 */
    public static final ScriptLongMap<Set<ScheduleEntryCompat>> SCHEDULES_FOR_PLATFORM = new ScriptLongMap<>();
    /**
     * Source of truth for platform schedules: vehicle id to an immutable list of (platform id,
     * entry) pairs. It is a ConcurrentHashMap, and updateVehicleSchedules and
     * retainVehicleSchedules change it without holding the class lock.
     */
    private static final Map<Long, List<PlatformSchedule>> VEHICLE_SCHEDULES = new ConcurrentHashMap<>();

    public static String DASHBOARD_SEARCH = "";
    public static String ROUTES_PLATFORMS_SEARCH = "";
    public static String ROUTES_PLATFORMS_SELECTED_SEARCH = "";
    public static String TRAINS_SEARCH = "";
    public static String EXIT_PARENTS_SEARCH = "";
    public static String EXIT_DESTINATIONS_SEARCH = "";

    // ----------------------------------------------------------
    // 刷新 / Refresh
    // ----------------------------------------------------------

    /**
     * 1. 距上次刷新不足 REFRESH_INTERVAL_MS 时直接返回
     * 2. 客户端数据实例变化时清除车辆时刻表
     * 3. 数据签名未变化时跳过, 否则重建并用 clear()+addAll() 更新容器
     */
    public static synchronized void ensureFresh() {
        // Throttle: with calls at t=1000 and t=1300, the second returns at once. A call at t=1500
        // proceeds because 1500 - 1000 is not below 500.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < REFRESH_INTERVAL_MS) {
            return;
        }

        // The timestamp is set before the attempt, so a refresh that fails also waits a full
        // interval before retrying.
        lastRefreshTime = now;

        try {
            MinecraftClientData md = MinecraftClientData.getInstance();
            // A different data object invalidates vehicle projections, and resetting the signature
            // forces a rebuild even if the new hash happened to match.
            if (lastDataInstance != null && md != lastDataInstance) {
                clearVehicleSchedules();
                lastDataSignature = Long.MIN_VALUE;
            }
            lastDataInstance = md;

            long signature = dataSignature(md);
            // An unchanged signature leaves DATA_CACHE and all five sets untouched.
            if (signature == lastDataSignature) {
                return;
            }

            // Every new set is built before any shared container is touched, so an exception while
            // mapping leaves the previous contents in place.
            Set<StationCompat> newStations = md.stations.stream().map(StationCompat::of).collect(Collectors.toCollection(LinkedHashSet::new));
            Set<PlatformCompat> newPlatforms = md.platforms.stream().map(PlatformCompat::new).collect(Collectors.toCollection(LinkedHashSet::new));
            Set<SidingCompat> newSidings = md.sidings.stream().map(SidingCompat::new).collect(Collectors.toCollection(LinkedHashSet::new));
            Set<RouteCompat> newRoutes = md.routes.stream().map(RouteCompat::new).collect(Collectors.toCollection(LinkedHashSet::new));
            Set<DepotCompat> newDepots = md.depots.stream().map(DepotCompat::new).collect(Collectors.toCollection(LinkedHashSet::new));

            DATA_CACHE.refresh();
            replaceContents(STATIONS, newStations);
            replaceContents(PLATFORMS, newPlatforms);
            replaceContents(SIDINGS, newSidings);
            replaceContents(ROUTES, newRoutes);
            replaceContents(DEPOTS, newDepots);
            // The signature is recorded only after every step succeeds, so a failed refresh is
            // retried on the next call that passes the interval.
            lastDataSignature = signature;
        } catch (Exception | Error e) {
            // Both exceptions and errors are logged, not rethrown; callers keep seeing the
            // previous contents.
            RTE.LOGGER.error("[DataCache] refresh failed", e);
        }
    }

    /**
     * Keeps the target set's identity, so references already held by scripts see the new data.
     * Order follows the source's insertion order.
     */
    private static <T> void replaceContents(Set<T> target, Set<T> source) {
        target.clear();
        target.addAll(source);
    }

    /**
     * A polynomial hash with multiplier 31 over the data object's identity, each collection (see
     * signature) and each simplified route's identity, id, color and platform count. A rebuild
     * happens only when one of these inputs differs; long overflow simply wraps.
     */
    private static long dataSignature(MinecraftClientData md) {
        long result = System.identityHashCode(md);
        result = signature(result, md.stations);
        result = signature(result, md.platforms);
        result = signature(result, md.sidings);
        result = signature(result, md.routes);
        result = signature(result, md.depots);
        // The map size is folded in before the loop, so an empty map still changes the hash.
        result = 31L * result + md.simplifiedRouteIdMap.size();
        for (SimplifiedRoute route : md.simplifiedRouteIdMap.values()) {
            result = 31L * result + System.identityHashCode(route);
            result = 31L * result + route.getId();
            result = 31L * result + route.getColor();
            result = 31L * result + route.getPlatforms().size();
        }
        return result;
    }

    /**
     * For each element it mixes identity, id, color and name hash, then appends the count. With
     * one element: ((((31r+h)*31+id)*31+color)*31+nameHash)*31+1.
     */
    private static long signature(long result, Iterable<? extends NameColorDataBase> values) {
        int count = 0;
        for (NameColorDataBase value : values) {
            count++;
            result = 31L * result + System.identityHashCode(value);
            result = 31L * result + value.getId();
            result = 31L * result + value.getColor();
            result = 31L * result + value.getName().hashCode();
        }
        return 31L * result + count;
    }

    // ----------------------------------------------------------
    // 实例访问 / Instance access
    // ----------------------------------------------------------

    public static ClientDataCompat getInstance() {
        // Every access may trigger a refresh, subject to the 500 ms throttle.
        ensureFresh();
        return INSTANCE;
    }

    /**
     * These return the live shared sets, which are cleared and refilled on each refresh.
     */
    public Set<StationCompat> getStations() { return STATIONS; }
    public Set<PlatformCompat> getPlatforms() { return PLATFORMS; }
    public Set<SidingCompat> getSidings() { return SIDINGS; }
    public Set<RouteCompat> getRoutes() { return ROUTES; }
    public Set<DepotCompat> getDepots() { return DEPOTS; }
    public DataCacheCompat getDataCache() { return DATA_CACHE; }

    public static <T> Set<T> getFilteredDataSet(TransportMode transportMode, Set<T> dataSet) {
        return dataSet;
    }

    public static boolean hasPermission() {
        return MinecraftClientData.hasPermission();
    }

    /**
     * 一次性替换某车辆的站台时刻表项；平台 id 为 0 或条目为空的项被忽略，
     * 结果为空时移除该车辆。内容变化时重建站台时刻表。
     */
    public static void updateVehicleSchedules(long vehicleId, List<Long> logicalPlatformIds, List<ScheduleEntryCompat> entries) {
        // Entries are paired by index, and the longer list's extra items are ignored. With ids [5,
        // 0, 7] and entries [a, b], count is 2: (5, a) is kept and index 1 is dropped because its
        // id is 0.
        int count = Math.min(logicalPlatformIds.size(), entries.size());
        List<PlatformSchedule> newEntries = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            long logicalPlatformId = logicalPlatformIds.get(index);
            if (logicalPlatformId != 0 && entries.get(index) != null) {
                newEntries.add(new PlatformSchedule(logicalPlatformId, entries.get(index)));
            }
        }

        // An empty result removes the vehicle, so the map only holds vehicles that have entries.
        List<PlatformSchedule> immutableEntries = List.copyOf(newEntries);
        List<PlatformSchedule> previous = immutableEntries.isEmpty()
                ? VEHICLE_SCHEDULES.remove(vehicleId)
                : VEHICLE_SCHEDULES.put(vehicleId, immutableEntries);
        // Record equality compares platformId and the entries' equals, so an identical resend
        // skips the rebuild. A first-time empty update compares null against an empty list and
        // still rebuilds.
        if (!Objects.equals(previous, immutableEntries)) {
            rebuildSchedules();
        }
    }

    /** 删除不在给定存活集合中的车辆投影。 */
    public static void retainVehicleSchedules(Set<Long> vehicleIds) {
        // retainAll returns true only if something was removed, and only then is a rebuild needed.
        if (VEHICLE_SCHEDULES.keySet().retainAll(vehicleIds)) {
            rebuildSchedules();
        }
    }

    /** 清除全部车辆投影及站台时刻表。 */
    public static void clearVehicleSchedules() {
        // Both maps are emptied together, so no rebuild is needed afterwards.
        if (!VEHICLE_SCHEDULES.isEmpty() || !SCHEDULES_FOR_PLATFORM.isEmpty()) {
            VEHICLE_SCHEDULES.clear();
            SCHEDULES_FOR_PLATFORM.clear();
        }
    }

    /**
     * 从所有存活车辆投影重新派生站台快照，移除已销毁车辆的计划项。
     */
    private static synchronized void rebuildSchedules() {
        // Synchronized on the same class lock as ensureFresh. Entries go into a TreeSet per
        // platform, so they are ordered by ScheduleEntryCompat's natural ordering, and entries
        // that compare equal collapse into one.
        Map<Long, Set<ScheduleEntryCompat>> derived = new LinkedHashMap<>();
        for (List<PlatformSchedule> vehicleEntries : VEHICLE_SCHEDULES.values()) {
            for (PlatformSchedule schedule : vehicleEntries) {
                derived.computeIfAbsent(schedule.platformId(), ignored -> new TreeSet<>()).add(schedule.entry());
            }
        }
        // Clears and refills the shared map. Each value is wrapped unmodifiable, so scripts can
        // read but not change the sets.
        SCHEDULES_FOR_PLATFORM.clear();
        derived.forEach((platformId, entries) -> SCHEDULES_FOR_PLATFORM.put(platformId, Collections.unmodifiableSet(entries)));
    }

    /**
     * Pairs a logical platform id with one schedule entry; its record equality drives the change
     * check in updateVehicleSchedules.
     */
    private record PlatformSchedule(long platformId, ScheduleEntryCompat entry) {}
}
