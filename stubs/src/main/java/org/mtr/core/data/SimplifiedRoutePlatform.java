// Stand-in for the host rail mod's SimplifiedRoutePlatform: one platform of a route as the client map receives it.
package org.mtr.core.data;

public class SimplifiedRoutePlatform {

	private final long platformId;
	private final String stationName;

	public SimplifiedRoutePlatform(long platformId, String stationName) {
		this.platformId = platformId;
		this.stationName = stationName;
	}

	public long getPlatformId() {
		return platformId;
	}

	public String getStationName() {
		return stationName;
	}
}
