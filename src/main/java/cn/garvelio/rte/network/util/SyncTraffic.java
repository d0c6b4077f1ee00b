/*
 * Collects byte totals for rail, marker and path sync traffic, but only while network diagnostics
 * are enabled. Each add calls `report`, which at most once per minute logs the totals and the
 * per-second rate and then resets the counters. The first report call only starts the clock. If a
 * period passes with no traffic, nothing is logged, but a new period still starts.
 */
package cn.garvelio.rte.network.util;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEConfig;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Periodic byte totals gated by {@link RTEConfig#enableNetworkDiagnostics}.
 */
public final class SyncTraffic {

    private static final long REPORT_INTERVAL_MILLIS = 60_000L;

    private static final AtomicLong railBytes = new AtomicLong();
    private static final AtomicLong markerBytes = new AtomicLong();
    private static final AtomicLong pathBytes = new AtomicLong();

    /**
     * Zero means no reporting period has started yet.
     */
    private static volatile long lastReportMillis;

    private SyncTraffic() {
    }

    public static void addRail(long bytes) {
        if (!RTEConfig.enableNetworkDiagnostics) {
            return;
        }
        railBytes.addAndGet(bytes);
        report();
    }

    public static void addMarker(long bytes) {
        if (!RTEConfig.enableNetworkDiagnostics) {
            return;
        }
        markerBytes.addAndGet(bytes);
        report();
    }

    public static void addPath(long bytes) {
        if (!RTEConfig.enableNetworkDiagnostics) {
            return;
        }
        pathBytes.addAndGet(bytes);
        report();
    }

    /**
     * It is synchronized so that only one thread at a time checks the interval, moves the period
     * start and swaps the counters.
     */
    private static synchronized void report() {
        final long now = System.currentTimeMillis();
        if (lastReportMillis == 0L) {
            lastReportMillis = now;
            return;
        }
        if (now - lastReportMillis < REPORT_INTERVAL_MILLIS) {
            return;
        }
        final long elapsed = now - lastReportMillis;
        lastReportMillis = now;
        // getAndSet reads and zeroes each counter in one step, so bytes added after the read count
        // toward the next period.
        final long rail = railBytes.getAndSet(0L);
        final long marker = markerBytes.getAndSet(0L);
        final long path = pathBytes.getAndSet(0L);
        if (rail + marker + path == 0L) {
            return;
        }
        RTE.LOGGER.info("[SyncTraffic] {}s: rail={}, marker={}, path={} (total {}, {}/s)",
                elapsed / 1000,
                format(rail), format(marker), format(path),
                format(rail + marker + path),
                format((rail + marker + path) * 1000 / Math.max(1, elapsed)));
    }

    /**
     * Values below 1024 print as whole bytes, such as 1536 → "1.5KB" and 3,145,728 → "3.0MB".
     */
    private static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format("%.1fKB", bytes / 1024.0);
        }
        return String.format("%.1fMB", bytes / (1024.0 * 1024.0));
    }
}
