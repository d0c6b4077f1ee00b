/*
 * Tracks failing script functions by identity so that callers can pause them for a while. A caller
 * asks shouldSkip before running a function, then reports noteSuccess, note or noteTimeout. Three
 * failures without a success in between pause a function for 10 s, and a timeout pauses it for 30
 * s. When a pause expires, both the pause and the count are cleared. Log warnings are sent once
 * per exception class and message, or once per stack for timeouts, until reset.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.RTE;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ScriptFailureIsolation {
    private static final int FAILURES_BEFORE_BACKOFF = 3;
    // Pause applied to a function once it has failed repeatedly.
    private static final long BACKOFF_MILLIS = 10_000L;
    // A function that overran its time budget is paused longer; it is retried once the cooldown elapses.
    private static final long TIMEOUT_BACKOFF_MILLIS = 30_000L;

    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    /**
     * A one-element array holds the count, so it can be incremented in place after
     * computeIfAbsent.
     */
    private static final Map<Object, int[]> FAILURE_COUNTS = new ConcurrentHashMap<>();
    private static final Map<Object, Long> SUPPRESSED_UNTIL = new ConcurrentHashMap<>();

    private ScriptFailureIsolation() {
    }

    public static boolean shouldSkip(final Object function) {
        if (function == null) {
            return false;
        }
        final Long until = SUPPRESSED_UNTIL.get(function);
        if (until == null) {
            return false;
        }
        if (System.currentTimeMillis() < until) {
            return true;
        }
        // Clearing the count together with an expired pause gives the function three fresh
        // failures before the next pause.
        SUPPRESSED_UNTIL.remove(function);
        FAILURE_COUNTS.remove(function);
        return false;
    }

    public static void noteSuccess(final Object function) {
        if (function == null) {
            return;
        }
        FAILURE_COUNTS.remove(function);
        SUPPRESSED_UNTIL.remove(function);
    }

    public static void note(final Object function, final Throwable failure) {
        if (failure != null) {
            // Warnings are keyed by class name and message; a null message becomes "null" in the
            // key.
            final String key = failure.getClass().getName() + "|" + failure.getMessage();
            if (REPORTED.add(key)) {
                RTE.LOGGER.warn("[Script] a render function failed and was skipped; other scripts continue: {}", failure.getMessage());
            }
        }
        if (function == null) {
            return;
        }
        final int[] count = FAILURE_COUNTS.computeIfAbsent(function, ignored -> new int[1]);
        // The third failure starts the pause; each later failure, with the count still at three or
        // more, pushes the deadline out again.
        if (++count[0] >= FAILURES_BEFORE_BACKOFF) {
            SUPPRESSED_UNTIL.put(function, System.currentTimeMillis() + BACKOFF_MILLIS);
        }
    }

    public static void noteTimeout(final Object function, final long limitMillis, final String scriptStack) {
        final String stack = scriptStack == null ? "" : scriptStack.trim();
        if (REPORTED.add("timeout|" + stack)) {
            RTE.LOGGER.warn("[Script] a render function ran longer than {} ms and was stopped; it is paused for {} s\n{}",
                    limitMillis, TIMEOUT_BACKOFF_MILLIS / 1000L, stack);
        }
        if (function != null) {
            // A timeout resets the failure count and replaces any shorter pause with the 30 s one.
            FAILURE_COUNTS.remove(function);
            SUPPRESSED_UNTIL.put(function, System.currentTimeMillis() + TIMEOUT_BACKOFF_MILLIS);
        }
    }

    public static void note(final Throwable failure) {
        note(null, failure);
    }

    public static void reset() {
        REPORTED.clear();
        FAILURE_COUNTS.clear();
        SUPPRESSED_UNTIL.clear();
    }
}
