package cn.garvelio.rte.render.train;

import cn.garvelio.rte.data.VehicleLightRegistry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.resource.VehicleResource;

/**
 * Lamps and body boxes found in vehicle models, per vehicle resource and car. The model loading
 * records them; the renderer and the light editor read them.
 */
public final class ModelLampFinder {
	private static final Map<String, List<VehicleLightRegistry.Light>> LAMPS = new ConcurrentHashMap<>();
	private static final Map<String, List<float[]>> BODIES = new ConcurrentHashMap<>();

	private ModelLampFinder() {
	}

	private static String key(VehicleResource resource, int car, int carCount) {
		return resource.getId() + "#" + car + "/" + carCount;
	}

	/** Records what a car's models hold: lamps, and body boxes as {minX, minY, minZ, maxX, maxY, maxZ}. */
	public static void record(VehicleResource resource, int car, int carCount, List<VehicleLightRegistry.Light> lamps, List<float[]> bodyBoxes) {
		LAMPS.put(key(resource, car, carCount), List.copyOf(lamps));
		BODIES.put(key(resource, car, carCount), List.copyOf(bodyBoxes));
	}

	public static List<VehicleLightRegistry.Light> find(VehicleResource resource, int car, int carCount) {
		return LAMPS.getOrDefault(key(resource, car, carCount), List.of());
	}

	public static List<float[]> bodyBoxes(VehicleResource resource, int car, int carCount) {
		return BODIES.getOrDefault(key(resource, car, carCount), List.of());
	}

	/** Forgets everything found, so it is searched again after a resource reload. */
	public static void reset() {
		LAMPS.clear();
		BODIES.clear();
	}
}
