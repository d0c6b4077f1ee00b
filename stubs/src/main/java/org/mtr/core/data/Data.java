// Stand-in for the host rail mod's Data: one world's rail network (rails, stations, platforms, depots, sidings, routes)
// with the lookups rebuilt by sync(): by id, and for each position the rails leaving it keyed by their other end.
package org.mtr.core.data;

import org.mtr.libraries.it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

import java.util.HashMap;
import java.util.Map;

public class Data {

	public final ObjectArraySet<Station> stations = new ObjectArraySet<>();
	public final ObjectArraySet<Platform> platforms = new ObjectArraySet<>();
	public final ObjectArraySet<Siding> sidings = new ObjectArraySet<>();
	public final ObjectArraySet<Route> routes = new ObjectArraySet<>();
	public final ObjectArraySet<Depot> depots = new ObjectArraySet<>();
	public final ObjectArraySet<Rail> rails = new ObjectArraySet<>();
	public final Long2ObjectOpenHashMap<Station> stationIdMap = new Long2ObjectOpenHashMap<>();
	public final Long2ObjectOpenHashMap<Platform> platformIdMap = new Long2ObjectOpenHashMap<>();
	public final Long2ObjectOpenHashMap<Siding> sidingIdMap = new Long2ObjectOpenHashMap<>();
	public final Long2ObjectOpenHashMap<Route> routeIdMap = new Long2ObjectOpenHashMap<>();
	public final Long2ObjectOpenHashMap<Depot> depotIdMap = new Long2ObjectOpenHashMap<>();
	public final Object2ObjectOpenHashMap<String, Rail> railIdMap = new Object2ObjectOpenHashMap<>();
	public final Object2ObjectOpenHashMap<Position, Object2ObjectOpenHashMap<Position, Rail>> positionsToRail = new Object2ObjectOpenHashMap<>();
	final Map<String, Long> occupiedRails = new HashMap<>();

	public void sync() {
		stationIdMap.clear();
		platformIdMap.clear();
		sidingIdMap.clear();
		routeIdMap.clear();
		depotIdMap.clear();
		railIdMap.clear();
		positionsToRail.clear();
		stations.forEach(station -> stationIdMap.put(station.getId(), station));
		platforms.forEach(platform -> platformIdMap.put(platform.getId(), platform));
		sidings.forEach(siding -> sidingIdMap.put(siding.getId(), siding));
		routes.forEach(route -> routeIdMap.put(route.getId(), route));
		depots.forEach(depot -> depotIdMap.put(depot.getId(), depot));
		rails.forEach(rail -> {
			railIdMap.put(rail.getHexId(), rail);
			positionsToRail.computeIfAbsent(rail.getPosition1(), key -> new Object2ObjectOpenHashMap<>()).put(rail.getPosition2(), rail);
			positionsToRail.computeIfAbsent(rail.getPosition2(), key -> new Object2ObjectOpenHashMap<>()).put(rail.getPosition1(), rail);
		});
		stations.forEach(station -> station.savedRails.clear());
		depots.forEach(depot -> depot.savedRails.clear());
		platforms.forEach(platform -> {
			platform.area = stations.stream().filter(station -> station.inArea(platform.getPosition1())).findFirst().orElse(null);
			if (platform.area != null) {
				platform.area.savedRails.add(platform);
			}
		});
		sidings.forEach(siding -> {
			siding.area = depots.stream().filter(depot -> depot.inArea(siding.getPosition1())).findFirst().orElse(null);
			if (siding.area != null) {
				siding.area.savedRails.add(siding);
			}
		});
		routes.forEach(route -> route.writePlatformCache(this));
		stations.forEach(station -> {
			station.connectedStations.clear();
			stations.forEach(other -> {
				if (other != station && other.getMinX() <= station.getMaxX() + 1 && other.getMaxX() >= station.getMinX() - 1 && other.getMinZ() <= station.getMaxZ() + 1 && other.getMaxZ() >= station.getMinZ() - 1) {
					station.connectedStations.add(other);
				}
			});
		});
	}

	public Rail getRail(Position position1, Position position2) {
		final Object2ObjectOpenHashMap<Position, Rail> railConnections = positionsToRail.get(position1);
		return railConnections == null ? null : railConnections.get(position2);
	}

	/**
	 * The time of the data; real time unless a simulator keeps its own.
	 */
	public long getCurrentMillis() {
		return System.currentTimeMillis();
	}
}
