package cn.garvelio.rte.render.train;

/**
 * Flag recording whether a pending load has been marked since the last
 * {@link #reset()}.
 */
public final class AsyncLoadGate {

    /**
     * A single shared flag, so several marks before a reset count as one.
     */
    private static boolean pendingSeen = false;

    private AsyncLoadGate() {}

    public static void markPending() { pendingSeen = true; }

    public static void reset() { pendingSeen = false; }

    /**
     * Stays true until reset is called.
     */
    public static boolean isPending() { return pendingSeen; }
}
