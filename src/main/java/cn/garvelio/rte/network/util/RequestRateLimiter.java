/*
 * Limits how often each player may make a request on each channel. `allow` keeps the nanoTime of
 * the last accepted request per player and channel, and it refuses a request that comes within the
 * caller's minimum interval. A refused request leaves the stored time as it is, so a stream of
 * refused requests cannot push the window forward. Every 1024th call removes entries that are idle
 * past the TTL.
 */
package cn.garvelio.rte.network.util;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_3222;

/**
 * Small per-player, per-channel request limiter. Callers decide the
 * channel-specific minimum interval.
 */
public final class RequestRateLimiter {
    public enum Channel {
        VEHICLE_MARKERS,
        VEHICLE_PATH
    }

    /**
     * Ten minutes in nanoseconds: 600,000,000,000.
     */
    private static final long ENTRY_TTL_NANOS = 10L * 60L * 1_000_000_000L;
    private static final ConcurrentHashMap<Key, Long> LAST_REQUEST = new ConcurrentHashMap<>();
    private static final AtomicInteger REQUEST_COUNT = new AtomicInteger();

    private RequestRateLimiter() {
    }

    public static boolean allow(class_3222 player, Channel channel, long minimumIntervalMillis) {
        if (player == null || channel == null) {
            return false;
        }
        final UUID uuid;
        try {
            // If the player id cannot be read, the request is denied.
            uuid = player.method_5667();
        } catch (Exception ignored) {
            return false;
        }
        final long now = System.nanoTime();
        // A negative interval is clamped to zero, which lets every request through. With 250 ms
        // (250,000,000 ns), a request at t is accepted, t+100 ms is refused, and t+300 ms is
        // accepted.
        final long minimumIntervalNanos = Math.max(0L, minimumIntervalMillis) * 1_000_000L;
        // A one-element array lets the compute lambda report its decision, because the lambda
        // cannot assign a local variable.
        final boolean[] allowed = {false};
        LAST_REQUEST.compute(new Key(uuid, channel), (ignored, lastAccepted) -> {
            // Comparing the difference rather than the raw timestamps keeps the check correct
            // across nanoTime wraparound.
            if (lastAccepted != null && now - lastAccepted < minimumIntervalNanos) {
                return lastAccepted;
            }
            allowed[0] = true;
            return now;
        });
        // Every 1024 requests, drop entries older than the TTL.
        if ((REQUEST_COUNT.incrementAndGet() & 1023) == 0) {
            LAST_REQUEST.entrySet().removeIf(entry -> now - entry.getValue() > ENTRY_TTL_NANOS);
        }
        return allowed[0];
    }

    private record Key(UUID playerId, Channel channel) {
    }
}
