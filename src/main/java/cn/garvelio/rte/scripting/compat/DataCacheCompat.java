/*
 * Rebuilds script-facing lookup tables from the current client data on each refresh: id maps for
 * stations, platforms, sidings and routes, plus derived platform-to-station, siding-to-depot,
 * station-connection and station-route-color maps. refresh clears everything first and then fills
 * the maps in passes whose order matters. Later passes use put to override, or putIfAbsent only to
 * fill gaps. getStationByPlatformId reads the derived map and falls back to live client data on a
 * miss.
 */
package cn.garvelio.rte.scripting.compat;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Depot;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;

/**
 * ClientData DataCache 兼容包装 / ClientData DataCache compat wrapper
 * <p>
 * 由 refresh() 从 MinecraftClientData 重建各类 id 映射与衍生关系，供脚本按字段名访问。
 */
public class DataCacheCompat {

    /** MTR: id → Station */
    public final ScriptLongMap<StationCompat> stationIdMap = new ScriptLongMap<>();
    /** MTR: id → Platform */
    public final ScriptLongMap<PlatformCompat> platformIdMap = new ScriptLongMap<>();
    /** MTR: id → Siding */
    public final ScriptLongMap<SidingCompat> sidingIdMap = new ScriptLongMap<>();
    /** MTR: id → Route */
    public final ScriptLongMap<RouteCompat> routeIdMap = new ScriptLongMap<>();
    /** MTR: platformId → Station */
    public final ScriptLongMap<StationCompat> platformIdToStation = new ScriptLongMap<>();
    /** MTR: sidingId → Depot */
    public final ScriptLongMap<DepotCompat> sidingIdToDepot = new ScriptLongMap<>();
    /** 当前站点直接连通的车站 */
    public final Map<StationCompat, Set<StationCompat>> stationIdToConnectingStations = new ConcurrentHashMap<>();
    /** 结构为 Map<stationId, Map<routeColor, ColorName>>, 由可见路线填充 */
    public final ScriptLongMap<Map<Integer, ColorNameCompat>> stationIdToRoutes = new ScriptLongMap<>();

    /** 确保车站在连通站映射中有条目 */
    public void ensureStationEntries(StationCompat station) {
        // Null stations are ignored, and putIfAbsent keeps an existing connection set.
        if (station != null) {
            stationIdToConnectingStations.putIfAbsent(station, new LinkedHashSet<>());
        }
    }

    /**
     * The platform-to-station passes run in order: simplified routes fill missing ids, platform
     * areas then override, platforms without an area get a name fallback only if still missing,
     * the platform set's areas override again, and visible routes only fill remaining gaps.
     */
    public void refresh() {
        MinecraftClientData md = MinecraftClientData.getInstance();

        // 清空所有缓存
        stationIdMap.clear();
        // Clearing first drops entries for objects no longer present in the client data.
        platformIdMap.clear();
        sidingIdMap.clear();
        routeIdMap.clear();
        platformIdToStation.clear();
        sidingIdToDepot.clear();

        stationIdToConnectingStations.clear();
        stationIdToRoutes.clear();

        // 站 id → Station 映射
        for (var entry : md.stationIdMap.long2ObjectEntrySet()) {
            // This pass is authoritative; the simplified-route pass below only adds station ids
            // still missing.
            stationIdMap.put(entry.getLongKey(), StationCompat.of(entry.getValue()));
        }
        // 建立连通站映射
        for (var entry : md.stationIdMap.long2ObjectEntrySet()) {
            var station = entry.getValue();
            var set = new LinkedHashSet<StationCompat>();
            for (var connection : station.connectedStations) {
                set.add(StationCompat.of(connection));
            }
            // Keyed by the station wrapper rather than its id.
            stationIdToConnectingStations.put(StationCompat.of(station), set);
        }
        // Every value from StationCompat.internValues gets at least an empty connection set.
        for (StationCompat station : StationCompat.internValues()) ensureStationEntries(station);

        // 平台 id → Platform 映射
        for (var entry : md.platformIdMap.long2ObjectEntrySet()) {
            platformIdMap.put(entry.getLongKey(), new PlatformCompat(entry.getValue()));
        }
        // 先使用 simplifiedRoutes 作为最早来源。
        for (var simplifiedRoute : md.simplifiedRouteIdMap.values()) {
            for (var platform : simplifiedRoute.getPlatforms()) {
                long stationId = platform.getStationId();
                // A station id of 0 is treated as having no station and skipped.
                if (stationId == 0) continue;
                var station = StationCompat.ofFallback(stationId, platform.getStationName());
                stationIdMap.putIfAbsent(stationId, station);
                platformIdToStation.putIfAbsent(platform.getPlatformId(), station);
            }
        }
        // 然后由平台所属区域确认平台归属，无区域时使用平台名兜底。
        for (var entry : md.platformIdMap.long2ObjectEntrySet()) {
            var platform = entry.getValue();
            if (platform.area != null) {
                // An area always overrides a station taken from simplified routes.
                platformIdToStation.put(entry.getLongKey(), StationCompat.of(platform.area));
            } else if (!platformIdToStation.containsKey(entry.getLongKey())) {
                // The fallback uses the platform id as the station id. For example, platform 42
                // with no area and no earlier entry maps to a station built from 42 and the
                // platform's name.
                platformIdToStation.put(entry.getLongKey(), StationCompat.ofFallback(entry.getLongKey(), platform.getName()));
            }
        }
        // 当前平台集合中的区域覆盖之前的结果。
        for (Platform platform : md.platforms) {
            if (platform.area != null) {
                platformIdToStation.put(platform.getId(), StationCompat.of(platform.area));
            }
        }

        // Siding id → Siding 映射 + sidingId → 停车区映射
        for (var entry : md.sidingIdMap.long2ObjectEntrySet()) {
            sidingIdMap.put(entry.getLongKey(), new SidingCompat(entry.getValue()));
            if (entry.getValue().area != null) {
                // A siding with an area gets a depot wrapper built from the siding itself.
                sidingIdToDepot.put(entry.getLongKey(), new DepotCompat(entry.getValue()));
            }
        }
        // Overwrites the same ids with wrappers of the current siding objects.
        for (Siding siding : md.sidings) {
            sidingIdMap.put(siding.getId(), new SidingCompat(siding));
            if (siding.area != null) sidingIdToDepot.put(siding.getId(), new DepotCompat(siding));
        }

        // 停车区中 savedRails 的 siding → 停车区映射
        for (Depot depot : md.depots) {
            DepotCompat depotCompat = new DepotCompat(depot);
            for (var siding : depot.savedRails) {
                sidingIdToDepot.put(siding.getId(), depotCompat);
                sidingIdMap.put(siding.getId(), new SidingCompat(siding));
            }
        }

        // Route id → Route 映射
        for (var entry : md.routeIdMap.long2ObjectEntrySet()) {
            routeIdMap.put(entry.getLongKey(), new RouteCompat(entry.getValue()));
        }
        // 最后由可见 Route 补充平台归属并建立车站-路线颜色关系。
        for (var entry : md.routeIdMap.long2ObjectEntrySet()) {
            Route route = entry.getValue();
            // Hidden routes stay in routeIdMap but add no platform or color relations.
            if (route.getHidden()) continue;
            // Only the text before the first "||" is used, so "A||B" gives "A", and a name without
            // "||" is kept whole.
            String routeName = route.getName().split("\\|\\|")[0];
            for (var routePlatform : route.getRoutePlatforms()) {
                var platform = routePlatform.getPlatform();
                if (platform == null) continue;

                var area = platform.area;
                if (area == null) {
                    // A platform without an area gets a fallback station only if none is set, and
                    // records no route color.
                    platformIdToStation.putIfAbsent(platform.getId(), StationCompat.ofFallback(platform.getId(), platform.getName()));
                    continue;
                }

                platformIdToStation.putIfAbsent(platform.getId(), StationCompat.of(area));
                // Keyed by route color, so two visible routes of the same color at one station
                // share a single entry, and the later route in iteration order wins.
                stationIdToRoutes.computeIfAbsent(area.getId(), ignored -> new LinkedHashMap<>())
                        .put(route.getColor(), new ColorNameCompat(route.getColor(), routeName));
            }
        }
    }

    /**
     * 通过平台 ID 获取所属车站
     */
    public StationCompat getStationByPlatformId(long platformId) {
        // Cache hit first; a miss reads live client data without writing back, and returns null
        // when the platform is unknown or has no area.
        StationCompat result = platformIdToStation.get(platformId);
        if (result != null) return result;
        MinecraftClientData md = MinecraftClientData.getInstance();
        // 缓存未命中时直接查客户端平台的所属区域
        Platform platform = md.platformIdMap.get(platformId);
        if (platform != null && platform.area != null) return StationCompat.of(platform.area);
        return null;
    }


    /**
     * 两级映射查找，外层不存在时返回 null
     */
    public static <T, U> T tryGet(Map<?, Map<?, T>> map, Object key1, Object key2){
        // Two-level lookup; returns null when either the outer or the inner key is absent.
        Map<?, T> map2 = map.get(key1);

        if (map2 == null) return null;
        else return map2.get(key2);
    }
}
