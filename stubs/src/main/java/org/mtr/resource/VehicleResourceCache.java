// Stand-in for the host's VehicleResourceCache: what one car of a vehicle resource is built into: its floors and doorways
// (boxes in the car), the parts baked into it and those drawn each frame (doors), by condition, and its bogies' parts.
package org.mtr.resource;

import net.minecraft.class_238;
import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;

public final class VehicleResourceCache {

	public final ObjectImmutableList<class_238> floors;
	public final ObjectImmutableList<class_238> doorways;
	public final Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts;
	public final Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts;
	public final Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie1Parts;
	public final Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie2Parts;

	public VehicleResourceCache(ObjectImmutableList<class_238> floors, ObjectImmutableList<class_238> doorways, Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts, Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts, Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie1Parts, Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bogie2Parts) {
		this.floors = floors;
		this.doorways = doorways;
		this.bakedParts = bakedParts;
		this.perFrameParts = perFrameParts;
		this.bogie1Parts = bogie1Parts;
		this.bogie2Parts = bogie2Parts;
	}
}
