// Stand-in for the host's VehicleModel: one model of a vehicle (an OBJ file with its base texture), its properties
// (parts) and the position definitions where the parts are drawn. Its drawn model (createModel: the OBJ objects as
// the mapping layer reads them, placed by the parts) is made the first time it is asked for.
package org.mtr.resource;

import net.minecraft.class_238;
import net.minecraft.class_2960;
import org.mtr.MTR;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.generated.resource.VehicleModelSchema;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.render.DynamicVehicleModel;

public class VehicleModel extends VehicleModelSchema {

	/** The base texture, null when the model names none. */
	public final class_2960 texture;
	public final ModelProperties modelProperties;
	public final PositionDefinitions positionDefinitions;
	public final Object2ObjectAVLTreeMap<String, ModelResourceLoader.ModelObject> objects;
	private final String id;
	/** Whether the model is kept loaded (its vehicle's cars are not let go). */
	private boolean shouldPreload;
	private DynamicVehicleModel model;

	public VehicleModel(ReaderBase modelReader, ReaderBase propertiesReader, ReaderBase positionDefinitionsReader, String id, ResourceProvider resourceProvider) {
		super(modelReader, resourceProvider);
		this.id = id;
		texture = class_2960.method_12829(textureResource);
		modelProperties = new ModelProperties(propertiesReader);
		positionDefinitions = new PositionDefinitions(positionDefinitionsReader);
		objects = ModelResourceLoader.loadModel(modelResource, texture, resourceProvider);
		shouldPreload = modelReader.getBoolean("shouldPreload", false);
		if (objects.isEmpty()) {
			MTR.LOGGER.warn("Vehicle {}: model {} has no objects", id, modelResource);
		}
	}

	/** A model of the current format: its properties and position definitions are the files it names. */
	public VehicleModel(ReaderBase modelReader, String id, ResourceProvider resourceProvider) {
		this(modelReader, readJson(modelReader.getString("modelPropertiesResource", ""), resourceProvider), readJson(modelReader.getString("positionDefinitionsResource", ""), resourceProvider), id, resourceProvider);
	}

	public String getModelResource() {
		return modelResource;
	}

	public boolean shouldPreload() {
		return shouldPreload;
	}

	public void writeCache(ObjectArrayList<class_238> floors, ObjectArrayList<class_238> doorways, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> bakedParts, Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<ModelPropertiesPart.PartDetails>> perFrameParts) {
		modelProperties.iterateParts(part -> part.writeCache(objects, positionDefinitions, floors, doorways, bakedParts, perFrameParts));
	}

	/** The drawn model, made the first time it is asked for; null while it can't be made yet. */
	public DynamicVehicleModel getModel() {
		if (model == null) {
			model = createModel(modelProperties, positionDefinitions, id);
		}
		return model;
	}

	public DynamicVehicleModel createModel(ModelProperties modelProperties, PositionDefinitions positionDefinitions, String carId) {
		final class_2960 textureIdentifier = CustomResourceTools.formatIdentifierWithDefault(textureResource, "png");
		return new DynamicVehicleModel(ModelResourceLoader.loadModel(modelResource, textureIdentifier, flipTextureV, resourceProvider), textureIdentifier, modelProperties, positionDefinitions, carId);
	}

	private static ReaderBase readJson(String resource, ResourceProvider resourceProvider) {
		final class_2960 identifier = class_2960.method_12829(resource);
		final String text = identifier == null ? null : resourceProvider.get(identifier);
		try {
			return new JsonReader(text == null ? new JsonObject() : JsonParser.parseString(text));
		} catch (Exception e) {
			return new JsonReader(new JsonObject());
		}
	}
}
