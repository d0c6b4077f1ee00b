package cn.garvelio.rte.web.core;

/**
 * Decides when a train is allowed to leave a platform.  Pure logic over an elapsed-time clock so it can be unit tested
 * without a server.
 */
public final class DwellHold {

	/** Door movement time and the delay before the doors move, in milliseconds. */
	public static final long DOOR_MOVE_TIME = 3200;
	public static final long DOOR_DELAY = 1000;

	private DwellHold() {
	}

	/**
	 * Worked example: a 10000 ms dwell closes at max(5000, 5800) = 5800; a 6000 ms dwell would
	 * give 1800, so it closes at 3000.
	 */
	public static long doorCloseTime(long totalDwell) {
		// max-guard: a dwell shorter than the door timings must not push the close time below half the dwell.
		return Math.max(totalDwell / 2, totalDwell - DOOR_MOVE_TIME - DOOR_DELAY);
	}

	/**
	 * True when less than {@link #DOOR_DELAY} remains before the doors must close, in which case the hold is not
	 * applied.
	 */
	public static boolean forceDoors(long totalDwell, long millisElapsed) {
		// With a 10000 ms dwell, forcing starts once the held clock is within 1000 ms of 5799,
		// that is from 4800 onwards.
		return latestOpenElapsed(totalDwell, millisElapsed) < DOOR_DELAY;
	}

	/**
	 * The elapsed time a held train is clamped to: {@code elapsed} itself when doors are forced, otherwise no later than
	 * the last moment the doors may still be open.
	 */
	public static long heldElapsed(long totalDwell, long elapsed, long millisElapsed) {
		if (forceDoors(totalDwell, millisElapsed)) {
			return elapsed;
		}
		return Math.min(elapsed, latestOpenElapsed(totalDwell, millisElapsed));
	}

	/**
	 * The newest clock reading at which the doors may still be open, never negative.
	 */
	private static long latestOpenElapsed(long totalDwell, long millisElapsed) {
		// The minus one keeps the held clock strictly before the close time. For example, close
		// 5800 with no time elapsed gives 5799.
		return Math.max(0, doorCloseTime(totalDwell) - 1 - millisElapsed);
	}
}
