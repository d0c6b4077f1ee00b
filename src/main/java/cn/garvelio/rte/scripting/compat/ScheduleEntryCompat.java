/*
 * Holds one scheduled arrival, made of a time, a car count, a route id and a station index, as an
 * immutable value with ordering, equality and hashing.
 */
package cn.garvelio.rte.scripting.compat;

import java.util.Objects;

public final class ScheduleEntryCompat implements Comparable<ScheduleEntryCompat> {

	public final long arrivalMillis;
	public final int trainCars;
	public final long routeId;
	public final int currentStationIndex;

	public ScheduleEntryCompat(long arrivalMillis, int trainCars, long routeId, int currentStationIndex) {
		this.arrivalMillis = arrivalMillis;
		this.trainCars = trainCars;
		this.routeId = routeId;
		this.currentStationIndex = currentStationIndex;
	}

	@Override
	public int compareTo(ScheduleEntryCompat other) {
		final int timeCompare = Long.compare(this.arrivalMillis, other.arrivalMillis);
		if (timeCompare != 0) {
			return timeCompare;
		}
		final int routeCompare = Long.compare(this.routeId, other.routeId);
		if (routeCompare != 0) {
			return routeCompare;
		}
		return Integer.compare(this.currentStationIndex, other.currentStationIndex);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ScheduleEntryCompat entry)) {
			return false;
		}
		// Unlike compareTo, equality also requires the same trainCars, and hashCode uses the same
		// four fields.
		return arrivalMillis == entry.arrivalMillis
				&& trainCars == entry.trainCars
				&& routeId == entry.routeId
				&& currentStationIndex == entry.currentStationIndex;
	}

	@Override
	public int hashCode() {
		return Objects.hash(arrivalMillis, trainCars, routeId, currentStationIndex);
	}
}
