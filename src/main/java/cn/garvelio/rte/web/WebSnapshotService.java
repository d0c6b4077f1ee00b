/*
 * Drives the web map from the server tick. While mounted and enabled, every tick hands the level
 * to DispatchService. Every 20 ticks it stores a JSON list of players for each dimension and
 * rebuilds a map snapshot from that level's MTR simulator. A snapshot is published into the shared
 * SnapshotStore only when its content differs from the stored one, and it is stamped with a
 * version from one counter shared by all dimensions. Its rail geometry then goes through
 * CrossingDetector so DispatchService gets the current same-height crossings. markMounted must be
 * called before tick does anything.
 */
package cn.garvelio.rte.web;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.web.core.CrossingDetector;
import cn.garvelio.rte.web.core.MapSnapshot;
import cn.garvelio.rte.web.core.RailRouteColors;
import cn.garvelio.rte.web.core.SnapshotStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.mtr.core.data.AreaBase;
import org.mtr.core.data.Depot;
import org.mtr.core.data.PathData;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.RoutePlatformData;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;

/**
 * 网页地图快照服务：每 tick 驱动调度，每 20 tick 按维度构建并发布地图快照与玩家位置。
 */
public final class WebSnapshotService {
	private static final int INTERVAL_TICKS = 20;
	private static final SnapshotStore STORE = new SnapshotStore();
	/**
	 * One counter serves every dimension, so each publish gets a version above every earlier one,
	 * whichever dimension it came from.
	 */
	private static final AtomicLong VERSION = new AtomicLong();
	/**
	 * Maps a dimension key to a ready-made JSON string that is replaced whole, so a reader gets
	 * either the old list or the new one.
	 */
	private static final Map<String, String> PLAYERS = new ConcurrentHashMap<>();
	private static volatile boolean mounted;
	/**
	 * A no-op until setStreamShutdown installs a hook; onServerStopping runs whichever hook was
	 * installed last.
	 */
	private static volatile Runnable streamShutdown = () -> {
	};

	private WebSnapshotService() {
	}

	public static void setStreamShutdown(Runnable shutdown) {
		streamShutdown = shutdown;
	}

	public static boolean isMounted() {
		return mounted;
	}

	public static void markMounted() {
		mounted = true;
	}

	public static SnapshotStore store() {
		return STORE;
	}

	public static String players(String dimension) {
		// A dimension with nothing stored yet gets an enabled response with an empty player list
		// instead of null.
		return PLAYERS.getOrDefault(dimension, "{\"enabled\":true,\"players\":[]}");
	}

	public static void tick(class_3218 level) {
		if (!mounted || !RTEConfig.webMapEnabled) return;
		// 调度每 tick 执行，不依赖网页客户端连接。
		DispatchService.tick(level);
		// 快照与玩家位置按固定 20 tick 构建与发布。
		if (level.method_8510() % INTERVAL_TICKS != 0) return;
		if (RTEConfig.webMapShowPlayers) {
			JsonArray list = new JsonArray();
			for (class_3222 player : level.method_18456()) {
				// Players for which method_7325() is true are left out of the list.
				if (player.method_7325()) continue;
				JsonObject entry = new JsonObject();
				entry.addProperty("name", player.method_7334().getName());
				// x and z keep one decimal: 12.34 becomes 123.4, rounds to 123, then becomes 12.3.
				// y and yaw are rounded to whole numbers.
				entry.addProperty("x", Math.round(player.method_23317() * 10) / 10.0);
				entry.addProperty("y", Math.round(player.method_23318()));
				entry.addProperty("z", Math.round(player.method_23321() * 10) / 10.0);
				entry.addProperty("yaw", Math.round(player.method_36454()));
				list.add(entry);
			}
			JsonObject response = new JsonObject();
			response.addProperty("enabled", true);
			response.add("players", list);
			PLAYERS.put(dimensionKey(level), response.toString());
		}
		try {
			Simulator simulator = MtrBridge.simulator(level);
			if (simulator == null) return;
			String dimension = dimensionKey(level);
			MapSnapshot previous = STORE.get(dimension);
			// The build reuses the stored version. A new number is taken from VERSION only after
			// the content check passes, so an unchanged map uses up no version and is not
			// republished.
			MapSnapshot next = build(dimension, simulator, previous.version());
			// Returning here also skips crossing detection, so crossings are only recomputed when
			// the map content has changed.
			if (next.sameContent(previous)) return;
			STORE.publish(new MapSnapshot(
					dimension, VERSION.incrementAndGet(), next.builtAtMillis(), next.rails(),
					next.stations(), next.depots(), next.platforms(), next.sidings(),
					next.routes(), next.railColors()));
			// 用各轨道首个 LOD 的几何检测同高度交叉，交给调度联锁。
			List<CrossingDetector.RailLine> geometry = new ArrayList<>(next.rails().size());
			for (MapSnapshot.RailShape rail : next.rails()) {
				// Only the first LOD of each rail is used as its polyline for the crossing test.
				geometry.add(new CrossingDetector.RailLine(rail.id(), rail.lods()[0]));
			}
			Map<String, Set<String>> crossings = CrossingDetector.find(geometry);
			DispatchService.setCrossings(dimension, crossings);
			RTE.LOGGER.info("[Dispatch] {} rails in {} cross another rail at the same height", crossings.size(), dimension);
		} catch (Exception e) {
			RTE.LOGGER.debug("[WebMap] snapshot failed", e);
		}
	}

	public static void onServerStopping() {
		// Persistent web data is saved first, then in-memory caches and services are cleared, and
		// the stream hook runs last.
		WebStorage.onServerStopping();
		PLAYERS.clear();
		STORE.clear();
		RailShapeExporter.clear();
		TrainSnapshotService.clear();
		TerrainService.shutdown();
		streamShutdown.run();
	}

	public static String dimensionKey(class_3218 level) {
		return level.method_27983().method_29177().toString();
	}

	private static MapSnapshot build(String dimension, Simulator simulator, long version) {
		long start = System.nanoTime();
		// Keyed by object identity. export fills it with each exported Rail and its shape, and the
		// two savedRails calls look up platform and siding rails in it, so export must run first.
		Map<Rail, MapSnapshot.RailShape> railShapes = new IdentityHashMap<>();
		List<MapSnapshot.RailShape> rails = RailShapeExporter.export(dimension, simulator, railShapes);
		MapSnapshot snapshot = new MapSnapshot(
				dimension, version, System.currentTimeMillis(), rails,
				areas(simulator.stations), areas(simulator.depots),
				RailShapeExporter.savedRails(simulator, simulator.platforms, railShapes),
				RailShapeExporter.savedRails(simulator, simulator.sidings, railShapes),
				routes(simulator.routes), railColors(simulator));
		RTE.LOGGER.debug("[WebMap] snapshot {} rails={} built in {} ms",
				dimension, rails.size(), (System.nanoTime() - start) / 1_000_000);
		return snapshot;
	}

	/**
	 * 线路着色：按车厂路径经过的轨道与该车厂所属线路分配轨道颜色。
	 */
	private static Map<String, Integer> railColors(Simulator simulator) {
		List<RailRouteColors.RouteUse> uses = new ArrayList<>();
		// Each depot contributes the hex ids of the rails on its path; a depot whose path has no
		// rails is skipped.
		for (Depot depot : simulator.depots) {
			List<String> rails = new ArrayList<>();
			for (PathData pathData : depot.getPath()) {
				Rail rail = pathData.getRail();
				if (rail != null) rails.add(rail.getHexId());
			}
			if (rails.isEmpty()) continue;
			// Every known route served by the depot gets a use carrying the depot's whole rail
			// list and the route's platform count; ids missing from routeIdMap are skipped.
			for (long routeId : depot.getRouteIds()) {
				Route route = simulator.routeIdMap.get(routeId);
				if (route != null) uses.add(new RailRouteColors.RouteUse(
						routeId, route.getName(), route.getColor(),
						route.getRoutePlatforms().size(), rails));
			}
		}
		// Copied so the snapshot holds an unmodifiable map.
		return Map.copyOf(RailRouteColors.assign(uses));
	}

	private static List<MapSnapshot.AreaShape> areas(Collection<? extends AreaBase<?, ?>> source) {
		List<MapSnapshot.AreaShape> result = new ArrayList<>(source.size());
		for (AreaBase<?, ?> area : source) {
			// Null or invalid areas are left out. Bounds are passed as min/max x and z, then
			// min/max y.
			if (area == null || !area.isValid()) continue;
			result.add(new MapSnapshot.AreaShape(
					area.getHexId(), area.getName(), area.getColor(), area.getTransportMode().toString(),
					area.getMinX(), area.getMinZ(), area.getMaxX(), area.getMaxZ(),
					area.getMinY(), area.getMaxY()));
		}
		return List.copyOf(result);
	}

	private static List<MapSnapshot.RouteShape> routes(Collection<Route> source) {
		List<MapSnapshot.RouteShape> result = new ArrayList<>(source.size());
		for (Route route : source) {
			if (route == null) continue;
			List<String> platformIds = new ArrayList<>();
			for (RoutePlatformData item : route.getRoutePlatforms()) {
				// Route platforms that are null or have no platform are skipped, so the id list
				// can be shorter than getRoutePlatforms().
				if (item != null && item.getPlatform() != null) platformIds.add(item.getPlatform().getHexId());
			}
			result.add(new MapSnapshot.RouteShape(
					route.getHexId(), route.getName(), route.getColor(), route.getRouteType().toString(),
					route.getHidden(), List.copyOf(platformIds)));
		}
		return List.copyOf(result);
	}
}
