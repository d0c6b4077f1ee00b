/*
 * Keeps the latest marker list from the server together with the last two timed positions per
 * marker id, so current() can return positions interpolated between them. accept replaces the list
 * and shifts each id's newest sample into PREVIOUS. current returns an empty list once no update
 * has arrived for three seconds. requestIfDue sends at most one request packet every 100 ms while
 * syncing is enabled. accept and current are synchronized on the class; requestIfDue is not.
 */
package cn.garvelio.rte.render;

import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.network.PacketVehicleMarkers.Marker;
import cn.garvelio.rte.util.MarkerInterpolation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Client-side cache for vehicle markers received from the server. */
public final class VehicleMarkerCache {
	private static final long STALE_MILLIS = 3_000L;
	// Minimum time between marker requests.
	private static final long REQUEST_INTERVAL_MILLIS = 100L;
	// Upper bound handed to the marker interpolation.
	private static final long MAX_INTERPOLATION_MILLIS = 600L;
	/**
	 * Both maps are pruned on each update to the ids it contains.
	 */
	private static final Map<Long, Sample> PREVIOUS = new HashMap<>();
	private static final Map<Long, Sample> CURRENT = new HashMap<>();
	private static volatile List<Marker> markers = List.of();
	private static volatile long receivedMillis;
	private static long lastRequestMillis;

	private VehicleMarkerCache() {
	}

	private static final class Sample {
		private final float x;
		private final float z;
		private final long millis;

		private Sample(float x, float z, long millis) {
			this.x = x;
			this.z = z;
			this.millis = millis;
		}
	}

	public static synchronized void accept(java.util.List<Marker> incoming) {
		long now = System.currentTimeMillis();
		// Ids in this update; ids missing from it lose both samples below.
		java.util.HashSet<Long> alive = new java.util.HashSet<>(incoming.size());
		for (Marker marker : incoming) {
			alive.add(marker.id);
			Sample current = CURRENT.get(marker.id);
			// An id seen for the first time gets only a current sample, so interpolate returns it
			// unchanged until a second update arrives.
			if (current != null) {
				PREVIOUS.put(marker.id, current);
			}
			CURRENT.put(marker.id, new Sample(marker.x, marker.z, now));
		}
		PREVIOUS.keySet().retainAll(alive);
		CURRENT.keySet().retainAll(alive);
		markers = java.util.List.copyOf(incoming);
		receivedMillis = now;
	}

	public static synchronized java.util.List<Marker> current() {
		long now = System.currentTimeMillis();
		// receivedMillis starts at 0, so before any update this always returns empty; an update
		// 3001 ms old is dropped and one 3000 ms old is still shown.
		if (now - receivedMillis > STALE_MILLIS) {
			return java.util.List.of();
		}
		java.util.ArrayList<Marker> result = new java.util.ArrayList<>(markers.size());
		for (Marker marker : markers) {
			result.add(interpolate(marker, now));
		}
		return result;
	}

	private static Marker interpolate(Marker marker, long now) {
		Sample current = CURRENT.get(marker.id);
		Sample previous = PREVIOUS.get(marker.id);
		if (current == null || previous == null) {
			return marker;
		}
		// Passes both samples, the current time and the 600 ms bound; elements 0 and 1 of the
		// result become the new x and z.
		double[] position = MarkerInterpolation.position(
				previous.x, previous.z, previous.millis,
				current.x, current.z, current.millis,
				now, MAX_INTERPOLATION_MILLIS);
		return new Marker(marker.id, (float) position[0], (float) position[1], marker.color);
	}

	public static void requestIfDue(double minX, double minZ, double maxX, double maxZ) {
		if (!RTEConfig.allowVehicleMarkerSync) {
			return;
		}
		// Non-finite bounds return before the timestamp is set, so the next valid call is not held
		// back.
		if (!Double.isFinite(minX) || !Double.isFinite(minZ)
				|| !Double.isFinite(maxX) || !Double.isFinite(maxZ)) {
			return;
		}
		long now = System.currentTimeMillis();
		if (now - lastRequestMillis < REQUEST_INTERVAL_MILLIS) {
			return;
		}
		lastRequestMillis = now;
		// Send failures are swallowed; the timestamp is already updated, so the next attempt waits
		// the full interval.
		try {
			cn.garvelio.rte.bridge.network.RteClientNetwork.sendToServer(
					new cn.garvelio.rte.network.PacketRequestVehicleMarkers(
							minX, minZ, maxX, maxZ));
		} catch (Exception ignored) {
		}
	}
}
