package cn.garvelio.rte.render.train;

/**
 * Disk cache for decoded mesh vehicles. Disabled: every hook is a no-op.
 */
public final class VehicleMeshDiskCache {

	private VehicleMeshDiskCache() {
	}

	/**
	 * Constant false; nothing here reads or writes the disk.
	 */
	public static boolean isEnabled() {
		return false;
	}

	public static void clearFingerprints() {
	}

	public static void prune() {
	}
}
