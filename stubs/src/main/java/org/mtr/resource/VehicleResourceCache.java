// Stand-in for the host's VehicleResourceCache: what one car of a vehicle resource is built into: its floors and doorways
// (boxes in the car), the parts baked into it and those drawn each frame (doors), by condition, and its bogies' parts;
// and its drawn models by condition, with the doors open and closed, made once its vehicle models are loaded.
package org.mtr.resource;

import net.minecraft.class_238;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

import java.util.function.Supplier;

public final class VehicleResourceCache {

	public final ObjectImmutableList<class_238> floors;
	public final ObjectImmutableList<class_238> doorways;
	public final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts;
	public final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts;
	public final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie1Parts;
	public final Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie2Parts;

	public VehicleResourceCache(ObjectImmutableList<class_238> floors, ObjectImmutableList<class_238> doorways, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie1Parts, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie2Parts) {
		this.floors = floors;
		this.doorways = doorways;
		this.bakedParts = bakedParts;
		this.perFrameParts = perFrameParts;
		this.bogie1Parts = bogie1Parts;
		this.bogie2Parts = bogie2Parts;
	}

	private Supplier<ObjectObjectImmutablePair<CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>, CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>>> optimizedModelsInitializer;
	private ObjectObjectImmutablePair<CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>, CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>> optimizedModels;

	/** What makes the drawn models (doors open, doors closed); it gives null while the vehicle models are loading. */
	public void setOptimizedModelsInitializer(Supplier<ObjectObjectImmutablePair<CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>, CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>>> optimizedModelsInitializer) {
		this.optimizedModelsInitializer = optimizedModelsInitializer;
	}

	/** The drawn models with the doors closed or not; null while they are not made. */
	public Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper> getOptimizedModels(boolean doorsClosed) {
		if (optimizedModels == null && optimizedModelsInitializer != null) {
			optimizedModels = optimizedModelsInitializer.get();
		}
		return optimizedModels == null ? null : (doorsClosed ? optimizedModels.right() : optimizedModels.left()).getData(false);
	}
}
