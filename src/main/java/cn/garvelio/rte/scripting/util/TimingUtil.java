package cn.garvelio.rte.scripting.util;

/**
 * The clock of the scripts: seconds since the scripting classes were loaded.
 */
public final class TimingUtil {
    private static final long START_NANOS = System.nanoTime();
    /**
     * The script time as of the last {@link #elapsed()} call.
     */
    public static double runningSeconds;

    private TimingUtil() {
    }

    public static double elapsed() {
        runningSeconds = (System.nanoTime() - START_NANOS) / 1.0E9;
        return runningSeconds;
    }
}
