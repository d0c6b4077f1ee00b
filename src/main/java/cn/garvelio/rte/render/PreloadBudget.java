package cn.garvelio.rte.render;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.RTE;

/**
 * Caps how many vehicles may be granted a model preload, limited both by a vehicle count and
 * by a managed heap percentage.
 */
public final class PreloadBudget {
	private PreloadBudget() {}

	private static int granted;
	private static boolean exhausted;

	public static void reset() {
		granted = 0;
		exhausted = false;
	}

	/** @return true if another vehicle may be granted a preload */
	public static boolean tryReserve() {
		if (exhausted) return false;
		final Runtime runtime = Runtime.getRuntime();
		final long usedMemory = runtime.totalMemory() - runtime.freeMemory();
		final boolean ceilingReached = usedMemory > runtime.maxMemory() * (ClientConfig.preloadHeapCeilingPercent / 100D);
		if (ceilingReached || granted >= ClientConfig.bbModelPreloadLimit) {
			// Latch off until the next reset; every later caller would hit the same wall.
			exhausted = true;
			RTE.LOGGER.info("[Preload] stopped after {} vehicles ({}), heap {} MB of {} MB",
					granted, ceilingReached ? "heap ceiling" : "vehicle limit",
					usedMemory / 1048576L, runtime.maxMemory() / 1048576L);
			return false;
		}
		granted++;
		return true;
	}
}
