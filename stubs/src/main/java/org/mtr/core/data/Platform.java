// Stand-in for the host rail mod's Platform: a stopping place on a rail, inside a station.
package org.mtr.core.data;

import org.mtr.core.serializer.ReaderBase;

public class Platform extends SavedRailBase<Platform, Station> {

	public Platform(Position position1, Position position2, TransportMode transportMode, Data data) {
		super(position1, position2, transportMode, data);
	}

	public Platform(ReaderBase readerBase, Data data) {
		super(readerBase, data);
		updateData(readerBase);
	}

	/**
	 * A point on the platform's rail, chosen at random.
	 */
	public Position getRandomPosition() {
		final Rail rail = data == null ? null : data.getRail(position1, position2);
		if (rail == null) {
			return position1;
		}
		final org.mtr.core.tool.Vector vector = rail.railMath.getPosition(Math.random() * rail.railMath.getLength(), false);
		return new Position((long) Math.floor(vector.x), (long) Math.floor(vector.y), (long) Math.floor(vector.z));
	}

	public String getStationName() {
		return area == null ? "" : area.getName();
	}

	public long getStationId() {
		return area == null ? 0 : area.getId();
	}
}
