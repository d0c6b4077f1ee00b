// Stand-in for the host rail mod's VehicleResource: one vehicle type of a resource pack (its id, transport mode and car
// size in metres), whose models come per car from its extra models supplier (an old-format train's conversion). Each
// car it is asked for (its index and the vehicle's car count) is built once into a VehicleResourceCache.
package org.mtr.resource;

import net.minecraft.class_238;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;

public class VehicleResource {
	private final String id;
	private final TransportMode transportMode;
	private final double length;
	private final double width;
	public final boolean shouldPreload;
	private final LegacyVehicleSupplier<ObjectArrayList<VehicleModel>> extraModelsSupplier;
	private final Object2ObjectOpenHashMap<String, VehicleResourceCache> cachedVehicleResources = new Object2ObjectOpenHashMap<>();

	/** The stand-in reads no model lists of the current format: the models are those the supplier makes. */
	public VehicleResource(ReaderBase readerBase, LegacyVehicleSupplier<ObjectArrayList<VehicleModel>> extraModelsSupplier, ResourceProvider resourceProvider) {
		id = readerBase.getString("id", "");
		transportMode = TransportMode.valueOf(readerBase.getString("transportMode", "TRAIN"));
		length = readerBase.getDouble("length", 0);
		width = readerBase.getDouble("width", 0);
		shouldPreload = readerBase.getBoolean("shouldPreload", false);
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

	/** The models of one car of a vehicle of so many cars. */
	public ObjectArrayList<VehicleModel> getModels(int carIndex, int totalCars) {
		return extraModelsSupplier == null ? new ObjectArrayList<>() : extraModelsSupplier.apply(carIndex, totalCars);
	}

	/** Calls the consumer with each model of one car of a vehicle of so many cars. */
	public void iterateModels(int carIndex, int totalCars, ModelConsumer modelConsumer) {
		getModels(carIndex, totalCars).forEach(modelConsumer::accept);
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
		final Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts = new Object2ObjectOpenHashMap<>();
		final Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts = new Object2ObjectOpenHashMap<>();
		getModels(carIndex, carCount).forEach(vehicleModel -> vehicleModel.writeCache(floors, doorways, bakedParts, perFrameParts));
		final VehicleResourceCache newVehicleResourceCache = new VehicleResourceCache(new ObjectImmutableList<>(floors), new ObjectImmutableList<>(doorways), bakedParts, perFrameParts, new Object2ObjectOpenHashMap<>(), new Object2ObjectOpenHashMap<>());
		cachedVehicleResources.put(key, newVehicleResourceCache);
		return newVehicleResourceCache;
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
