// Stand-in for the host's VehicleModel: one model of a vehicle (an OBJ file with its base texture), its properties
// (parts) and the position definitions where the parts are drawn.
package org.mtr.resource;

import net.minecraft.class_238;
import net.minecraft.class_2960;
import org.mtr.MTR;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.generated.resource.ModelPropertiesPartSchema;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public final class VehicleModel {

	public final String modelResource;
	/** The base texture, null when the model names none. */
	public final class_2960 texture;
	public final ModelProperties modelProperties;
	public final PositionDefinitions positionDefinitions;
	public final Object2ObjectAVLTreeMap<String, ModelResourceLoader.ModelObject> objects;

	public VehicleModel(ReaderBase modelReader, ReaderBase propertiesReader, ReaderBase positionDefinitionsReader, String id, ResourceProvider resourceProvider) {
		modelResource = modelReader.getString("modelResource", "");
		texture = class_2960.method_12829(modelReader.getString("textureResource", ""));
		modelProperties = new ModelProperties(propertiesReader);
		positionDefinitions = new PositionDefinitions(positionDefinitionsReader);
		objects = ModelResourceLoader.loadModel(modelResource, texture, resourceProvider);
		if (objects.isEmpty()) {
			MTR.LOGGER.warn("Vehicle {}: model {} has no objects", id, modelResource);
		}
	}

	public void writeCache(ObjectArrayList<class_238> floors, ObjectArrayList<class_238> doorways, Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts, Object2ObjectOpenHashMap<ModelPropertiesPartSchema.Condition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts) {
		modelProperties.iterateParts(part -> part.writeCache(objects, positionDefinitions, floors, doorways, bakedParts, perFrameParts));
	}
}
