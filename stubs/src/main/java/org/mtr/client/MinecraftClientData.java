// Stand-in for the host rail mod's MinecraftClientData: the client's copy of the rail network (rails, stations,
// platforms, depots, sidings, routes with the lookups of Data) plus the vehicles it shows and the simplified routes of the
// dashboard. One instance for the world and one for the dashboard map.
package org.mtr.client;

import org.mtr.core.data.Data;
import org.mtr.core.data.Rail;
import org.mtr.core.data.SimplifiedRoute;
import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;

public final class MinecraftClientData extends Data {
	private static MinecraftClientData instance = new MinecraftClientData();
	private static MinecraftClientData dashboardInstance = new MinecraftClientData();

	public final ObjectArraySet<VehicleExtension> vehicles = new ObjectArraySet<>();
	public final ObjectArrayList<SimplifiedRoute> simplifiedRoutes = new ObjectArrayList<>();
	public final Long2ObjectOpenHashMap<SimplifiedRoute> simplifiedRouteIdMap = new Long2ObjectOpenHashMap<>();
	/** Rails being drawn, by hex id. */
	public final Object2ObjectOpenHashMap<String, Rail> railWrapperList = new Object2ObjectOpenHashMap<>();

	/** Whether the player may edit the network (set from the server's answer; the stand-in allows it). */
	private static boolean permission = true;

	public static boolean hasPermission() {
		return permission;
	}

	public static void setPermission(boolean value) {
		permission = value;
	}

	public static MinecraftClientData getInstance() {
		return instance;
	}

	public static MinecraftClientData getDashboardInstance() {
		return dashboardInstance;
	}

	/** Leaving a world drops both copies. */
	public static void reset() {
		instance = new MinecraftClientData();
		dashboardInstance = new MinecraftClientData();
	}

	/** The client's clock (the host uses the client's own time for interpolation). */
	@Override
	public long getCurrentMillis() {
		return System.currentTimeMillis();
	}

	@Override
	public void sync() {
		super.sync();
		simplifiedRouteIdMap.clear();
		simplifiedRoutes.forEach(route -> simplifiedRouteIdMap.put(route.getId(), route));
		railWrapperList.clear();
		rails.forEach(rail -> railWrapperList.put(rail.getHexId(), rail));
	}
}
