/*
 * Stands in as a mesh disk cache whose hooks keep no state: isEnabled reports false, the
 * fingerprint, key and read methods return null, and the clear, prune and write hooks do nothing.
 */
package cn.garvelio.rte.render.train;

import java.util.Map;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.OptimizedModelWrapper;
import org.mtr.resource.PartCondition;

/**
 * Disk cache for decoded mesh vehicles. Disabled: every hook is a no-op.
 */
public final class VehicleMeshDiskCache {

	/**
	 * Private constructor, so the static-only class is never instantiated.
	 */
	private VehicleMeshDiskCache() {
	}

	public static boolean isEnabled() {
		return false;
	}

	public static void clearFingerprints() {
	}

	public static void prune() {
	}

	/** No fingerprint: nothing is cached. */
	public static String structureFingerprint(Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper>> materialGroupsModel, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> objModelsModel) {
		return null;
	}

	/**
	 * Returns null whatever slot and structure are given.
	 */
	public static String cacheKey(VehicleBuildContext.Slot slot, String structure) {
		return null;
	}

	/** Always a miss. */
	static Map<PartCondition, AsyncOptimizedModelBuilder.PreparedCondition> read(String key) {
		return null;
	}

	/**
	 * Drops the prepared map, so a later read of the same key still returns null.
	 */
	static void write(String key, Map<PartCondition, AsyncOptimizedModelBuilder.PreparedCondition> prepared) {
	}
}
