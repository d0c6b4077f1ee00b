// Stand-in for the host rail mod's Route: the platforms a service calls at, in order.
package org.mtr.core.data;

import org.mtr.core.generated.data.RouteSchema;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class Route extends RouteSchema {

	public Route(TransportMode transportMode, Data data) {
		super(transportMode, data);
	}

	public Route(ReaderBase readerBase, Data data) {
		super(readerBase, data);
		updateData(readerBase);
	}

	public ObjectArrayList<RoutePlatformData> getRoutePlatforms() {
		return routePlatformData;
	}

	public void addPlatform(Platform platform) {
		final RoutePlatformData data = new RoutePlatformData(platform.getId());
		data.platform = platform;
		routePlatformData.add(data);
	}

	/**
	 * Links each platform id to the platform in the data.
	 */
	void writePlatformCache(Data data) {
		routePlatformData.forEach(item -> item.platform = data.platformIdMap.get(item.getPlatformId()));
	}

	public CircularState getCircularState() {
		return circularState;
	}

	/**
	 * The custom destination of the platform at the index, else the station of the last platform.
	 */
	public String getDestination(int index) {
		if (index >= 0 && index < routePlatformData.size() && !routePlatformData.get(index).getCustomDestination().isEmpty()) {
			return routePlatformData.get(index).getCustomDestination();
		}
		final Platform platform = routePlatformData.isEmpty() ? null : routePlatformData.get(routePlatformData.size() - 1).getPlatform();
		return platform == null ? "" : platform.getStationName();
	}

	public RouteType getRouteType() {
		return routeType;
	}

	public String getRouteNumber() {
		return routeNumber;
	}

	public boolean getHidden() {
		return hidden;
	}

	public enum CircularState {NONE, CLOCKWISE, ANTICLOCKWISE}
}
