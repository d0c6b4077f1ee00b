/*
 * Client-side cache of path segment lists for each vehicle, keyed by vehicle id. accept turns each
 * packet segment into a PathDataCompat, using a synthetic segment when the geometry is blank or
 * fails to decode, and stamps the receive time. get and getGeometry hide entries older than two
 * minutes. requestIfDue allows at most one path request per vehicle every ten seconds. retainAll
 * and clear prune all five maps together, so they keep matching key sets.
 */
package cn.garvelio.rte.render.train;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.network.PacketRequestVehiclePath;
import cn.garvelio.rte.network.PacketVehiclePath;
import cn.garvelio.rte.scripting.compat.PathDataCompat;
import cn.garvelio.rte.scripting.compat.PathGeometryCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class VehiclePathCache {
    private static final long REQUEST_INTERVAL_MILLIS = 10_000L;
    private static final long STALE_MILLIS = 120_000L;
    private static final Map<Long, List<PathDataCompat>> PATHS = new ConcurrentHashMap<>();
    private static final Map<Long, List<PathDataCompat>> GEOMETRY_PATHS = new ConcurrentHashMap<>();
    private static final Map<Long, List<String>> GEOMETRY_KEYS = new ConcurrentHashMap<>();
    private static final Map<Long, Long> RECEIVED = new ConcurrentHashMap<>();
    private static final Map<Long, Long> REQUESTED = new ConcurrentHashMap<>();

    private VehiclePathCache() {
    }

    /**
     * If every segment has non-empty geometry and the key list equals the one stored for this
     * vehicle, the earlier decoded paths are kept and only the receive time is refreshed; an empty
     * segment list never takes this shortcut.
     */
    public static void accept(long vehicleId, List<PacketVehiclePath.Segment> segments) {
        List<String> geometryKeys = segments.stream()
                .map(segment -> segment.geometry)
                .toList();
        if (!geometryKeys.isEmpty() && geometryKeys.stream().noneMatch(String::isEmpty)
                && geometryKeys.equals(GEOMETRY_KEYS.get(vehicleId))) {
            RECEIVED.put(vehicleId, System.currentTimeMillis());
            return;
        }
        final List<PathDataCompat> converted = new ArrayList<>(segments.size());
        // Starts true only for a non-empty list, and any segment without decodable geometry clears
        // it, so GEOMETRY_PATHS only ever holds fully decoded paths.
        boolean completeGeometry = !segments.isEmpty();
        int stopIndex = 0;
        for (final PacketVehiclePath.Segment segment : segments) {
            // stopIndex counts segments with non-zero dwell time seen so far, including this one;
            // dwell times 0, 5, 0, 7 give indices 0, 1, 1, 2.
            if (segment.dwellTime != 0) {
                stopIndex++;
            }
            if (!segment.geometry.isEmpty()) {
                try {
                    converted.add(new PathDataCompat(PathGeometryCodec.decode(segment.geometry)));
                    continue;
                } catch (RuntimeException invalidGeometry) {
                    // A failed decode is only logged at debug level, and the segment then falls
                    // through to the synthetic branch below.
                    RTE.LOGGER.debug("Invalid vehicle path geometry for {}", vehicleId, invalidGeometry);
                }
            }
            completeGeometry = false;
            converted.add(PathDataCompat.synthetic(segment.railLength, segment.speedLimitKilometersPerHour,
                    segment.platform, segment.dwellTime, segment.savedRailBaseId, stopIndex,
                    segment.startDistance, segment.endDistance));
        }
        // The same immutable list is stored in PATHS and, when complete, in GEOMETRY_PATHS.
        final List<PathDataCompat> snapshot = List.copyOf(converted);
        PATHS.put(vehicleId, snapshot);
        if (completeGeometry) {
            GEOMETRY_PATHS.put(vehicleId, snapshot);
            GEOMETRY_KEYS.put(vehicleId, geometryKeys);
        } else {
            // Dropping the stored keys forces the next packet to be fully converted, and it stops
            // getGeometry from returning an older complete path.
            GEOMETRY_PATHS.remove(vehicleId);
            GEOMETRY_KEYS.remove(vehicleId);
        }
        RECEIVED.put(vehicleId, System.currentTimeMillis());
    }

    public static List<PathDataCompat> get(long vehicleId) {
        final Long received = RECEIVED.get(vehicleId);
        // With a receive time t, a read at t+120000 ms still returns the list, but a read at
        // t+120001 ms returns null.
        if (received == null || System.currentTimeMillis() - received > STALE_MILLIS) {
            return null;
        }
        return PATHS.get(vehicleId);
    }

    public static List<PathDataCompat> getGeometry(long vehicleId) {
        // Uses the same staleness check as get, and also returns null when the last accepted
        // packet lacked complete geometry.
        return get(vehicleId) == null ? null : GEOMETRY_PATHS.get(vehicleId);
    }

    public static void requestIfDue(long vehicleId) {
        if (!RTEConfig.allowVehiclePathSync) {
            return;
        }
        final long now = System.currentTimeMillis();
        final Long last = REQUESTED.get(vehicleId);
        if (last != null && now - last < REQUEST_INTERVAL_MILLIS) {
            return;
        }
        // The time is recorded before sending, so a send that throws still waits the full
        // interval; exceptions from the send are swallowed.
        REQUESTED.put(vehicleId, now);
        try {
            RteClientNetwork.sendToServer(new PacketRequestVehiclePath(vehicleId));
        } catch (Exception ignored) {
        }
    }

    public static void retainAll(Set<Long> alive) {
        PATHS.keySet().retainAll(alive);
        GEOMETRY_PATHS.keySet().retainAll(alive);
        GEOMETRY_KEYS.keySet().retainAll(alive);
        RECEIVED.keySet().retainAll(alive);
        REQUESTED.keySet().retainAll(alive);
    }

    public static void clear() {
        PATHS.clear();
        GEOMETRY_PATHS.clear();
        GEOMETRY_KEYS.clear();
        RECEIVED.clear();
        REQUESTED.clear();
    }
}
