// Stand-in for the host rail mod's VehicleResource: one vehicle type of a resource pack (its id, transport mode and car
// size in metres, whether its ends have gangways), whose models are those it names (current format) and those that come per car from its extra models
// supplier (an old-format train's conversion). Each car it is asked for (its index and the vehicle's car count) is
// built once into a VehicleResourceCache, whose drawn models are made (writeToOptimizedModels) once the car's models
// are loaded and let go when they have not been drawn for a while (kept while the vehicle is preloaded). queue and
// queueBogie draw a car and a bogie through the host's optimized renderer.
package org.mtr.resource;

import cn.garvelio.rte.mapping.mapper.GraphicsHolder;
import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.mapping.mapper.OptimizedRenderer;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import org.mtr.client.CustomResourceLoader;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.data.VehicleExtension;
import org.mtr.generated.resource.VehicleResourceSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArraySet;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectIntImmutablePair;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;
import org.mtr.render.DynamicVehicleModel;
import org.mtr.render.StoredMatrixTransformations;

import java.util.function.Supplier;

public class VehicleResource extends VehicleResourceSchema {
	/** How long the drawn models of a car that is not preloaded are kept once they are no longer drawn. */
	static final int MODEL_LIFESPAN = 1000;
	private static final int FULL_BRIGHT = 0xF000F0;
	private final String id;
	private final TransportMode transportMode;
	private final double length;
	private final double width;
	public final boolean shouldPreload;
	private final boolean hasGangway1;
	private final boolean hasGangway2;
	private final LegacyVehicleSupplier<ObjectArrayList<VehicleModel>> extraModelsSupplier;
	private final Object2ObjectOpenHashMap<String, VehicleResourceCache> cachedVehicleResources = new Object2ObjectOpenHashMap<>();

	/** The extra models supplier may be null (a vehicle of the current format, with its own models only). */
	public VehicleResource(ReaderBase readerBase, LegacyVehicleSupplier<ObjectArrayList<VehicleModel>> extraModelsSupplier, ResourceProvider resourceProvider) {
		super(readerBase, resourceProvider);
		id = readerBase.getString("id", "");
		transportMode = TransportMode.valueOf(readerBase.getString("transportMode", "TRAIN"));
		length = readerBase.getDouble("length", 0);
		width = readerBase.getDouble("width", 0);
		shouldPreload = readerBase.getBoolean("shouldPreload", false);
		hasGangway1 = readerBase.getBoolean("hasGangway1", false);
		hasGangway2 = readerBase.getBoolean("hasGangway2", false);
		this.extraModelsSupplier = extraModelsSupplier;
	}

	public String getId() {
		return id;
	}

	public TransportMode getTransportMode() {
		return transportMode;
	}

	public double getLength() {
		return length;
	}

	public double getWidth() {
		return width;
	}

	/** Whether the car has a gangway at its front (1) or its back (2), to the car next to it. */
	public boolean hasGangway1() {
		return hasGangway1;
	}

	public boolean hasGangway2() {
		return hasGangway2;
	}

	/** The models of one car of a vehicle of so many cars. */
	public ObjectArrayList<VehicleModel> getModels(int carIndex, int totalCars) {
		final ObjectArrayList<VehicleModel> vehicleModels = new ObjectArrayList<>(models);
		if (extraModelsSupplier != null) {
			vehicleModels.addAll(extraModelsSupplier.apply(carIndex, totalCars));
		}
		return vehicleModels;
	}

	/** Calls the consumer with each model of one car of a vehicle of so many cars. */
	public void iterateModels(int carIndex, int totalCars, ModelConsumer modelConsumer) {
		getModels(carIndex, totalCars).forEach(modelConsumer::accept);
	}

	/** Lists the model files that the game's model loading reads (Blockbench models) and the OBJ ones, of the vehicle and its bogies. */
	public void writeMinecraftResource(ObjectArraySet<MinecraftModelResource> basicModels, ObjectArraySet<String> objModels) {
		for (final ObjectArrayList<VehicleModel> vehicleModels : ObjectImmutableList.of(models, bogie1Models, bogie2Models)) {
			vehicleModels.forEach(vehicleModel -> {
				if (vehicleModel.getModelResource().endsWith(".obj")) {
					objModels.add(vehicleModel.getModelResource());
				} else {
					basicModels.add(new MinecraftModelResource(vehicleModel.getModelResource()));
				}
			});
		}
	}

	/** One car, built the first time it is asked for; isNextVehicleResourceBuilt is not used by the stand-in. */
	public VehicleResourceCache getCachedVehicleResource(int carIndex, int carCount, boolean isNextVehicleResourceBuilt) {
		final String key = carIndex + "/" + carCount;
		final VehicleResourceCache cachedVehicleResource = cachedVehicleResources.get(key);
		if (cachedVehicleResource != null) {
			return cachedVehicleResource;
		}
		final ObjectArrayList<class_238> floors = new ObjectArrayList<>();
		final ObjectArrayList<class_238> doorways = new ObjectArrayList<>();
		final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts = new Object2ObjectOpenHashMap<>();
		final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts = new Object2ObjectOpenHashMap<>();
		final ObjectArrayList<VehicleModel> vehicleModels = getModels(carIndex, carCount);
		vehicleModels.forEach(vehicleModel -> vehicleModel.writeCache(floors, doorways, bakedParts, perFrameParts));
		final VehicleResourceCache newVehicleResourceCache = new VehicleResourceCache(new ObjectImmutableList<>(floors), new ObjectImmutableList<>(doorways), bakedParts, perFrameParts, new Object2ObjectOpenHashMap<>(), new Object2ObjectOpenHashMap<>());
		newVehicleResourceCache.setOptimizedModelsInitializer(cachedVehicleResourceInitializer(vehicleModels));
		cachedVehicleResources.put(key, newVehicleResourceCache);
		return newVehicleResourceCache;
	}

	/**
	 * Draws one car where the stored transformations place it: its models of the conditions that hold, with the doors
	 * closed while they are (or the car has no doorways open), else without the doors, which are then drawn moving.
	 */
	public void queue(StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int carNumber, int totalCars, int light, boolean noOpenDoorways) {
		final VehicleResourceCache vehicleResourceCache = getCachedVehicleResource(carNumber, totalCars, false);
		final boolean doorsClosed = noOpenDoorways || vehicle.persistentVehicleData.getDoorValue() == 0;
		final GraphicsHolder graphicsHolder = new GraphicsHolder(new class_4587(), null);
		storedMatrixTransformations.transform(graphicsHolder);
		queueModels(vehicleResourceCache, vehicle, doorsClosed, graphicsHolder, light);
		if (!doorsClosed) {
			final Object2ObjectOpenHashMap<ModelPropertiesPart, ObjectArrayList<ModelPropertiesPart.PartDetails>> doors = new Object2ObjectOpenHashMap<>();
			vehicleResourceCache.perFrameParts.forEach((partCondition, partDetailsList) -> {
				if (matches(partCondition, vehicle, false)) {
					partDetailsList.forEach(partDetails -> doors.computeIfAbsent(partDetails.part, part -> new ObjectArrayList<>()).add(partDetails));
				}
			});
			doors.forEach((part, partDetailsList) -> part.renderNormal(vehicle.getReversed(), vehicle, new ObjectArrayList<>(vehicleResourceCache.doorways), graphicsHolder, light, new ObjectIntImmutablePair<>(part.getDoorModel(), isLit(part.getRenderStage().shaderType) ? 0 : FULL_BRIGHT), partDetailsList));
		}
	}

	/** Draws the first (position 0) or second bogie's models where the stored transformations place it. */
	public void queueBogie(int position, StoredMatrixTransformations storedMatrixTransformations, VehicleExtension vehicle, int light) {
		final String key = "bogie" + (position + 1);
		final VehicleResourceCache bogieResourceCache = cachedVehicleResources.computeIfAbsent(key, bogie -> {
			final VehicleResourceCache newBogieResourceCache = new VehicleResourceCache(new ObjectImmutableList<>(new ObjectArrayList<>()), new ObjectImmutableList<>(new ObjectArrayList<>()), new Object2ObjectOpenHashMap<>(), new Object2ObjectOpenHashMap<>(), new Object2ObjectOpenHashMap<>(), new Object2ObjectOpenHashMap<>());
			newBogieResourceCache.setOptimizedModelsInitializer(cachedVehicleResourceInitializer(position == 0 ? bogie1Models : bogie2Models));
			return newBogieResourceCache;
		});
		final GraphicsHolder graphicsHolder = new GraphicsHolder(new class_4587(), null);
		storedMatrixTransformations.transform(graphicsHolder);
		queueModels(bogieResourceCache, vehicle, true, graphicsHolder, light);
	}

	/**
	 * A car's models drawn by condition, made from its vehicle models' placed OBJ objects, and kept while it is drawn
	 * (for as long as the game runs when it is preloaded).
	 */
	public static CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>> writeToOptimizedModels(Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper>> materialGroupsModel, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> objModelsModel, int expireTimeMs) {
		return new CachedResource<>(() -> {
			final Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> optimizedModels = new Object2ObjectOpenHashMap<>();
			CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.beginReload();
			for (final PartCondition partCondition : PartCondition.values()) {
				final ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper> materialGroups = materialGroupsModel.get(partCondition);
				final ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper> objModels = objModelsModel.get(partCondition);
				optimizedModels.put(partCondition, new OptimizedModelWrapper(materialGroups == null ? null : OptimizedModelWrapper.fromMaterialGroups(materialGroups), objModels == null ? null : OptimizedModelWrapper.fromObjModels(objModels)));
			}
			CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.finishReload();
			return optimizedModels;
		}, expireTimeMs);
	}

	/** Makes a car's drawn models once every one of its vehicle models is loaded (null before). */
	private Supplier<ObjectObjectImmutablePair<CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>, CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>>> cachedVehicleResourceInitializer(ObjectArrayList<VehicleModel> vehicleModels) {
		final boolean preloaded = shouldPreload || vehicleModels.stream().anyMatch(VehicleModel::shouldPreload);
		final int lifespan = preloaded ? Integer.MAX_VALUE : MODEL_LIFESPAN;
		return () -> {
			final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> modelsDoorsOpen = new Object2ObjectOpenHashMap<>();
			final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> modelsDoorsClosed = new Object2ObjectOpenHashMap<>();
			for (final VehicleModel vehicleModel : vehicleModels) {
				final DynamicVehicleModel dynamicVehicleModel = vehicleModel.getModel();
				if (dynamicVehicleModel == null) {
					return null;
				}
				dynamicVehicleModel.writeModels(modelsDoorsOpen, modelsDoorsClosed);
			}
			return new ObjectObjectImmutablePair<>(writeToOptimizedModels(new Object2ObjectOpenHashMap<>(), modelsDoorsOpen, lifespan), writeToOptimizedModels(new Object2ObjectOpenHashMap<>(), modelsDoorsClosed, lifespan));
		};
	}

	private static void queueModels(VehicleResourceCache vehicleResourceCache, VehicleExtension vehicle, boolean doorsClosed, GraphicsHolder graphicsHolder, int light) {
		final Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> optimizedModels = OptimizedRenderer.hasOptimizedRendering() ? vehicleResourceCache.getOptimizedModels(doorsClosed) : null;
		if (optimizedModels != null) {
			optimizedModels.forEach((partCondition, optimizedModel) -> {
				if (matches(partCondition, vehicle, doorsClosed)) {
					CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.queue(optimizedModel, graphicsHolder, light);
				}
			});
		}
	}

	/** Whether the shader takes the world's light (else the part is drawn bright). */
	private static boolean isLit(OptimizedModel.ShaderType shaderType) {
		return shaderType == OptimizedModel.ShaderType.CUTOUT || shaderType == OptimizedModel.ShaderType.TRANSLUCENT;
	}

	private static boolean matches(PartCondition partCondition, VehicleExtension vehicle, boolean doorsClosed) {
		return switch (partCondition) {
			case NORMAL -> true;
			case DOORS_OPEN, DOORS_LEFT_OPEN, DOORS_RIGHT_OPEN -> !doorsClosed;
			case DOORS_CLOSED, DOORS_LEFT_CLOSED, DOORS_RIGHT_CLOSED -> doorsClosed;
			case MOVING_FORWARDS -> !vehicle.getReversed();
			case MOVING_BACKWARDS -> vehicle.getReversed();
			case ON_ROUTE_FORWARDS -> vehicle.getIsOnRoute() && !vehicle.getReversed();
			case ON_ROUTE_BACKWARDS -> vehicle.getIsOnRoute() && vehicle.getReversed();
		};
	}

	@FunctionalInterface
	public interface ModelConsumer {
		void accept(VehicleModel vehicleModel);
	}

	/** Makes a value (extra models) for one car of a vehicle of so many cars. */
	@FunctionalInterface
	public interface LegacyVehicleSupplier<T> {
		T apply(int carIndex, int totalCars);
	}
}
