// Stand-in for the host rail mod's SimplifiedRoute: a route as the client map receives it (name, colour, platforms).
package org.mtr.core.data;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class SimplifiedRoute {

	private final long id;
	private final String name;
	private final int color;
	private final Route.CircularState circularState;
	private final ObjectArrayList<SimplifiedRoutePlatform> platforms = new ObjectArrayList<>();

	public SimplifiedRoute(Route route) {
		id = route.getId();
		name = route.getName();
		color = route.getColor();
		circularState = route.getCircularState();
		route.getRoutePlatforms().forEach(routePlatformData -> platforms.add(new SimplifiedRoutePlatform(routePlatformData.getPlatformId(), routePlatformData.getPlatform() == null ? 0 : routePlatformData.getPlatform().getStationId(), routePlatformData.getPlatform() == null ? "" : routePlatformData.getPlatform().getStationName())));
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}

	public Route.CircularState getCircularState() {
		return circularState;
	}

	public ObjectArrayList<SimplifiedRoutePlatform> getPlatforms() {
		return platforms;
	}
}
