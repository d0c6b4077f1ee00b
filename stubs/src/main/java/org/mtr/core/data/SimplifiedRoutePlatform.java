// Stand-in for the host rail mod's SimplifiedRoutePlatform: one platform of a route as the client map receives it.
package org.mtr.core.data;

public class SimplifiedRoutePlatform {

	private final long platformId;
	private final long stationId;
	private final String stationName;

	public SimplifiedRoutePlatform(long platformId, long stationId, String stationName) {
		this.platformId = platformId;
		this.stationId = stationId;
		this.stationName = stationName;
	}

	public long getStationId() {
		return stationId;
	}

	public long getPlatformId() {
		return platformId;
	}

	public String getStationName() {
		return stationName;
	}
}
