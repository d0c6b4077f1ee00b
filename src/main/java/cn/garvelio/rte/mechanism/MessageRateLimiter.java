/*
 * Allows at most limit accepted calls per key within any windowMillis span by keeping a deque of
 * accepted timestamps for each key. Callers supply the time, and both methods synchronize on the
 * limiter.
 */
package cn.garvelio.rte.mechanism;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Small sliding-window limiter for script messages. Timestamps are passed in
 * explicitly.
 */
public final class MessageRateLimiter {
    private final int limit;
    private final long windowMillis;
    private final Map<Long, ArrayDeque<Long>> history = new HashMap<>();

    public MessageRateLimiter(int limit, long windowMillis) {
        this.limit = limit;
        this.windowMillis = windowMillis;
    }

    public synchronized boolean tryAcquire(long key, long nowMillis) {
        ArrayDeque<Long> times = history.computeIfAbsent(key, ignored -> new ArrayDeque<>());
        // With limit 3 and window 1000, calls at 0, 100 and 200 pass and one at 900 is refused. A
        // call at 1000 passes, because the entry at 0 has expired.
        while (!times.isEmpty() && nowMillis - times.peekFirst() >= windowMillis) {
            times.pollFirst();
        }
        if (times.size() >= limit) return false;
        times.addLast(nowMillis);
        return true;
    }

    public synchronized void forgetIdle(long nowMillis) {
        // Drops keys whose newest accepted timestamp is at least one window old; tryAcquire
        // recreates a key's deque on its next use.
        history.values().removeIf(times -> times.isEmpty()
                || nowMillis - times.peekLast() >= windowMillis);
    }
}
