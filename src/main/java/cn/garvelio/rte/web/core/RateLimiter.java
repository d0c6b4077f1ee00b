package cn.garvelio.rte.web.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-key token bucket, kept free of game types so it stays unit testable without a server.
 */
public final class RateLimiter {

	/** Upper bound on the number of tracked keys. */
	private static final int MAX_KEYS = 4096;

	private final double capacity;
	private final double refillPerMillisecond;
	private final Map<String, Bucket> buckets = new HashMap<>();

	public RateLimiter(int capacity, long refillWindowMillis) {
		this.capacity = capacity;
		// Capacity 10 over 1000 ms refills 0.01 tokens per millisecond, so an empty bucket is full
		// again after one window. The window must be positive.
		this.refillPerMillisecond = (double) capacity / refillWindowMillis;
	}

	/**
	 * @param now current time in milliseconds; a clock moving backwards adds no tokens.
	 */
	public synchronized boolean tryAcquire(String key, long now) {
		Bucket bucket = buckets.get(key);
		if (bucket == null) {
			if (buckets.size() >= MAX_KEYS) {
				// Drop the full buckets (idle clients) rather than clearing everything.
				buckets.values().removeIf(value -> value.level(now, capacity, refillPerMillisecond) >= capacity);
				if (buckets.size() >= MAX_KEYS) {
					return false;
				}
			}
			// A new key starts full, allowing an immediate burst of up to capacity requests.
			bucket = new Bucket(capacity, now);
			buckets.put(key, bucket);
		}
		final double level = bucket.level(now, capacity, refillPerMillisecond);
		// The refill is stored even when refusing, so the same elapsed time is never credited
		// twice.
		bucket.tokens = level;
		bucket.updatedAt = now;
		if (level < 1) {
			return false;
		}
		bucket.tokens = level - 1;
		return true;
	}

	private static final class Bucket {

		private double tokens;
		private long updatedAt;

		private Bucket(double tokens, long updatedAt) {
			this.tokens = tokens;
			this.updatedAt = updatedAt;
		}

		private double level(long now, double capacity, double refillPerMillisecond) {
			return Math.min(capacity, tokens + Math.max(0, now - updatedAt) * refillPerMillisecond);
		}
	}
}
