package cn.garvelio.rte.render.train;

import cn.garvelio.rte.data.VehicleLightRegistry;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.render.DynamicVehicleModel;
import org.mtr.resource.ModelProperties;
import org.mtr.resource.PartCondition;
import org.mtr.resource.VehicleModel;
import org.mtr.resource.VehicleResource;

/**
 * Lamps and body boxes found in vehicle models, per vehicle resource and car. The model loading
 * records them; the renderer and the light editor read them.
 */
@SuppressWarnings("unchecked")
public final class ModelLampFinder {
	private static final Map<String, List<VehicleLightRegistry.Light>> LAMPS = new ConcurrentHashMap<>();
	private static final Map<String, List<float[]>> BODIES = new ConcurrentHashMap<>();
	/** What each loaded model holds: its lamps and its body boxes. */
	private static final Map<DynamicVehicleModel, Object[]> CAPTURED = Collections.synchronizedMap(new WeakHashMap<>());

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

	/** A car's lamps: those recorded, else those of its models once each of them is loaded. */
	public static List<VehicleLightRegistry.Light> find(VehicleResource resource, int car, int carCount) {
		if (!LAMPS.containsKey(key(resource, car, carCount))) {
			final List<VehicleLightRegistry.Light> lamps = new ArrayList<>();
			final List<float[]> bodyBoxes = new ArrayList<>();
			for (final VehicleModel vehicleModel : resource.getModels(car, carCount)) {
				final Object[] captured = CAPTURED.get(vehicleModel.getModel());
				if (captured == null) {
					return List.of();
				}
				lamps.addAll((List<VehicleLightRegistry.Light>) captured[0]);
				bodyBoxes.addAll((List<float[]>) captured[1]);
			}
			record(resource, car, carCount, lamps, bodyBoxes);
		}
		return LAMPS.get(key(resource, car, carCount));
	}

	public static List<float[]> bodyBoxes(VehicleResource resource, int car, int carCount) {
		find(resource, car, carCount);
		return BODIES.getOrDefault(key(resource, car, carCount), List.of());
	}

	/**
	 * Reads a model as it is built: each object of a light part is a lamp at its middle, a headlight where it shines
	 * ahead from the front half (z above 0) or back from the rear half, else a taillight; the other objects are the body.
	 */
	public static void captureObjModel(DynamicVehicleModel model, Map<String, OptimizedModel.ObjModel> nameToObjModels, ModelProperties modelProperties) {
		final List<VehicleLightRegistry.Light> lamps = new ArrayList<>();
		final List<float[]> bodyBoxes = new ArrayList<>();
		modelProperties.iterateParts(part -> part.getNames().forEach(name -> {
			final OptimizedModel.ObjModel objModel = nameToObjModels.get(name);
			if (objModel == null) {
				return;
			}
			final double[] bounds = objModel.getBounds();
			if (part.getRenderStage() != ModelPropertiesPartSchema.RenderStage.LIGHT && part.getRenderStage() != ModelPropertiesPartSchema.RenderStage.ALWAYS_ON_LIGHT) {
				bodyBoxes.add(new float[]{(float) bounds[0], (float) bounds[1], (float) bounds[2], (float) bounds[3], (float) bounds[4], (float) bounds[5]});
				return;
			}
			final float z = (float) (bounds[2] + bounds[5]) / 2;
			final boolean backwards = part.getCondition() == PartCondition.MOVING_BACKWARDS || part.getCondition() == PartCondition.ON_ROUTE_BACKWARDS;
			final boolean head = backwards != z > 0;
			final float size = (float) Math.max(head ? 0.8 : 0.6, Math.max(bounds[3] - bounds[0], bounds[4] - bounds[1]) * (head ? 2 : 1.5));
			lamps.add(new VehicleLightRegistry.Light(head ? VehicleLightRegistry.Type.HEADLIGHT : VehicleLightRegistry.Type.TAILLIGHT, head ? 0xFFF3DC : 0xFF2A1A, head ? 1 : 0.9F,
					(float) (bounds[0] + bounds[3]) / 2, (float) (bounds[1] + bounds[4]) / 2, z, 0, head ? -0.035F : 0, z > 0 ? 1 : -1, size, size, head ? 3.2F : 0, head ? 20 : 0, 0, 0));
		}));
		CAPTURED.put(model, new Object[]{lamps, bodyBoxes});
	}

	/** Forgets everything found, so it is searched again after a resource reload. */
	public static void reset() {
		LAMPS.clear();
		BODIES.clear();
	}
}
