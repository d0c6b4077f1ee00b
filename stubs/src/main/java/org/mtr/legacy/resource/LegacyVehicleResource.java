// Stand-in for the host's LegacyVehicleResource: converts one train of an old-format pack into vehicle resources, one per
// variation (trailer, cab_1, cab_2, cab_3), whose models are built per car from the old "model" string and the old
// model properties (parts with stage, render_condition, door_offset, mirror, positions in sixteenths, car filters).
// Its lambdas are numbered as the add-on's mixins name them: lambda$processModel$0 converts one old part,
// lambda$convert$3 makes one vehicle model and lambda$convert$4 makes the models of one car.
package org.mtr.legacy.resource;

import net.minecraft.class_2960;
import org.mtr.client.CustomResourceLoader;
import org.mtr.core.data.TransportMode;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.ReaderBase;
import org.mtr.legacy.generated.resource.VehicleResourceSchema;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.ResourceProvider;
import org.mtr.resource.VehicleModel;
import org.mtr.resource.VehicleResource;

import java.util.Locale;
import java.util.function.Function;

public final class LegacyVehicleResource extends VehicleResourceSchema {

	private static final String[] VARIATIONS = {"trailer", "cab_1", "cab_2", "cab_3"};
	private static final String DOOR_OVERLAY_TEXTURE = "mtr:textures/vehicle/door_overlay.png";
	/** The models of the model string in order, then their door overlays (the doors drawn again with the overlay texture). */
	private final ObjectArrayList<JsonObject> modelObjects = new ObjectArrayList<>();

	public LegacyVehicleResource(ReaderBase readerBase) {
		super(readerBase);
	}

	/** Converts the old parts that this car draws into new parts and position definitions of one model. */
	private void processModel(JsonObject propertiesObject, JsonObject modelObject, boolean doorsOnly, boolean reversed, int currentCar, int totalCars, double doorMax, JsonArray partsArray, JsonArray positionDefinitionsArray) {
		final String whitelistedCars = modelObject.get("whitelistedCars").getAsString();
		final String blacklistedCars = modelObject.get("blacklistedCars").getAsString();
		final String namePrefix = modelObject.get("modelResource").getAsString() + "_";
		if (!propertiesObject.has("parts")) {
			return;
		}
		propertiesObject.getAsJsonArray("parts").forEach(partElement -> {
			final JsonObject partObject = partElement.getAsJsonObject();
			// a part without car filters of its own takes its model's
			if (!matchesCars(getString(partObject, "whitelisted_cars", whitelistedCars), getString(partObject, "blacklisted_cars", blacklistedCars), currentCar, totalCars)) {
				return;
			}
			final int index = partsArray.size();
			final String positionDefinitionName = namePrefix + index;
			// door_offset "<side>_POSITIVE" or "<side>_NEGATIVE": the door slides door_max sixteenths along the car
			final String doorOffset = getString(partObject, "door_offset", "NONE").toUpperCase(Locale.ROOT);
			final double doorZMultiplier = partObject.has("doorZMultiplier") ? partObject.get("doorZMultiplier").getAsDouble() : doorOffset.endsWith("_POSITIVE") ? doorMax / 16 : doorOffset.endsWith("_NEGATIVE") ? -doorMax / 16 : 0;
			final double doorXMultiplier = partObject.has("doorXMultiplier") ? partObject.get("doorXMultiplier").getAsDouble() : 0;
			if (doorsOnly && doorXMultiplier == 0 && doorZMultiplier == 0) {
				return;
			}
			final JsonObject newPart = new JsonObject();
			newPart.addProperty("type", "NORMAL");
			final JsonArray names = new JsonArray();
			if (partObject.has("name")) {
				names.add(partObject.get("name").getAsString());
			}
			if (partObject.has("names")) {
				names.addAll(partObject.getAsJsonArray("names"));
			}
			newPart.add("names", names);
			newPart.addProperty("renderStage", getString(partObject, "stage", "EXTERIOR").toUpperCase(Locale.ROOT));
			final String renderCondition = getString(partObject, "render_condition", "ALL").toUpperCase(Locale.ROOT);
			newPart.addProperty("condition", renderCondition.equals("ALL") ? "NORMAL" : renderCondition);
			newPart.addProperty("doorXMultiplier", doorXMultiplier);
			newPart.addProperty("doorZMultiplier", doorZMultiplier);
			final JsonArray positionDefinitionNames = new JsonArray();
			positionDefinitionNames.add(positionDefinitionName);
			newPart.add("positionDefinitions", positionDefinitionNames);
			// a mirrored part is drawn turned round (flipped); a part with no positions once, at the car's centre
			final JsonObject positionDefinition = new JsonObject();
			final JsonArray positions = new JsonArray();
			final JsonArray positionsFlipped = new JsonArray();
			final JsonArray target = partObject.has("mirror") && partObject.get("mirror").getAsBoolean() ? positionsFlipped : positions;
			if (partObject.has("positions")) {
				processPositions(partObject, "positions", reversed, target);
			} else {
				target.add(position(0, 0));
			}
			positionDefinition.addProperty("name", positionDefinitionName);
			positionDefinition.add("positions", positions);
			positionDefinition.add("positionsFlipped", positionsFlipped);
			positionDefinitionsArray.add(positionDefinition);
			partsArray.add(newPart);
		});
	}

	/** Old positions are [x, z] in sixteenths of a block; a reversed model has them turned round. */
	private static void processPositions(JsonObject propertiesPartsObject, String property, boolean reversed, JsonArray positionDefinitionPositionsArray) {
		for (final JsonElement jsonElement : propertiesPartsObject.getAsJsonArray(property)) {
			final JsonArray position = jsonElement.getAsJsonArray();
			final double sign = reversed ? -1 : 1;
			positionDefinitionPositionsArray.add(position(position.get(0).getAsDouble() / 16 * sign, position.get(1).getAsDouble() / 16 * sign));
		}
	}

	/**
	 * Adds this train's vehicle resources, one per variation, with the ids {@code <id>_<variation>}. A train with no
	 * model of its own takes the models of its base train's variation, when that is loaded.
	 */
	public void convert(ObjectArrayList<VehicleResource> vehicleResources, String id, ResourceProvider resourceProvider) {
		final JsonObject propertiesObject = readJson(resourceProvider, modelProperties);
		final TransportMode transportMode = TransportMode.valueOf(getString(propertiesObject, "transport_mode", "TRAIN").toUpperCase(Locale.ROOT));
		final double doorMax = propertiesObject.has("door_max") ? propertiesObject.get("door_max").getAsDouble() : 14;
		final JsonArray models = new JsonArray();
		final String[] segments = model.split("\\|", -1);
		for (int i = 0; i < segments.length && !model.isEmpty(); i += 2) {
			final String[] conditions = i + 1 < segments.length ? segments[i + 1].split(";", -1) : new String[0];
			final JsonObject modelObject = new JsonObject();
			modelObject.addProperty("modelResource", segments[i].trim());
			modelObject.addProperty("textureResource", textureId);
			modelObject.addProperty("whitelistedCars", conditions.length > 0 ? conditions[0] : "");
			modelObject.addProperty("blacklistedCars", conditions.length > 1 ? conditions[1] : "");
			modelObject.addProperty("reversed", conditions.length > 2 && conditions[2].equals("reversed"));
			models.add(modelObject);
		}
		if (hasDoors(propertiesObject)) {
			for (int i = 0, count = models.size(); i < count; i++) {
				final JsonObject overlayObject = models.get(i).getAsJsonObject().deepCopy();
				overlayObject.addProperty("textureResource", DOOR_OVERLAY_TEXTURE);
				overlayObject.addProperty("doorsOnly", true);
				models.add(overlayObject);
			}
		}
		modelObjects.clear();
		models.forEach(modelElement -> modelObjects.add(modelElement.getAsJsonObject()));

		for (final String variation : VARIATIONS) {
			final JsonObject vehicleObject = new JsonObject();
			vehicleObject.addProperty("id", id + "_" + variation);
			vehicleObject.addProperty("name", name);
			vehicleObject.addProperty("color", color);
			vehicleObject.addProperty("transportMode", transportMode.toString());
			vehicleObject.addProperty("length", propertiesObject.has("length") ? propertiesObject.get("length").getAsDouble() : 20);
			vehicleObject.addProperty("width", propertiesObject.has("width") ? propertiesObject.get("width").getAsDouble() : 2);
			if (model.isEmpty()) {
				CustomResourceLoader.getVehicleById(transportMode, baseTrainType + "_" + variation, vehicleResourceDetails -> vehicleResources.add(new VehicleResource(new JsonReader(vehicleObject), vehicleResourceDetails.left()::getModels, resourceProvider)));
			} else {
				vehicleResources.add(new VehicleResource(new JsonReader(vehicleObject), (currentCar, totalCars) -> {
					final ObjectArrayList<VehicleModel> vehicleModels = new ObjectArrayList<>();
					for (final JsonObject modelObject : modelObjects) {
						if (!matchesCars(modelObject.get("whitelistedCars").getAsString(), modelObject.get("blacklistedCars").getAsString(), currentCar, totalCars)) {
							continue;
						}
						final JsonObject modelPropertiesObject = new JsonObject();
						final JsonArray partsArray = new JsonArray();
						modelPropertiesObject.add("parts", partsArray);
						final JsonObject positionDefinitionsObject = new JsonObject();
						final JsonArray positionDefinitionsArray = new JsonArray();
						positionDefinitionsObject.add("positionDefinitions", positionDefinitionsArray);
						processModel(propertiesObject, modelObject, modelObject.has("doorsOnly"), modelObject.get("reversed").getAsBoolean(), currentCar, totalCars, doorMax, partsArray, positionDefinitionsArray);
						final Function<JsonObject, VehicleModel> createModel = newModelObject -> new VehicleModel(new JsonReader(newModelObject), new JsonReader(modelPropertiesObject), new JsonReader(positionDefinitionsObject), id, resourceProvider);
						vehicleModels.add(createModel.apply(modelObject));
					}
					return vehicleModels;
				}, resourceProvider));
			}
		}
	}

	/**
	 * A car filter is a comma-separated list of car numbers (1 is the first car, -1 the last) or "%n+m" (every n-th car,
	 * shifted by m). The car is left out when its blacklist matches more closely than its whitelist.
	 */
	private boolean matchesCars(String whitelistedCars, String blacklistedCars, int currentCar, int totalCars) {
		return filterStrength(blacklistedCars, currentCar, totalCars) <= filterStrength(whitelistedCars, currentCar, totalCars);
	}

	/** 3: names this car; 2: a multiple that matches it; 0: nothing matches. */
	private static int filterStrength(String filters, int currentCar, int totalCars) {
		int strength = 0;
		for (final String filter : filters.split(",")) {
			try {
				if (filter.isEmpty()) {
					continue;
				}
				if (!filter.contains("%")) {
					final int car = Integer.parseInt(filter.trim());
					if (car == currentCar + 1 || car == currentCar - totalCars) {
						return 3;
					}
				} else {
					final String[] filterSplit = filter.trim().split("\\+");
					final int additional = filterSplit.length == 1 ? 0 : Integer.parseInt(filterSplit[1]);
					if ((currentCar + 1 + additional) % Integer.parseInt(filterSplit[0].replace("%", "")) == 0) {
						strength = 2;
					}
				}
			} catch (Exception ignored) {
			}
		}
		return strength;
	}

	private static boolean hasDoors(JsonObject propertiesObject) {
		if (propertiesObject.has("parts")) {
			for (final JsonElement partElement : propertiesObject.getAsJsonArray("parts")) {
				if (!getString(partElement.getAsJsonObject(), "door_offset", "NONE").equalsIgnoreCase("NONE")) {
					return true;
				}
			}
		}
		return false;
	}

	private static JsonObject position(double x, double z) {
		final JsonObject positionObject = new JsonObject();
		positionObject.addProperty("x", x);
		positionObject.addProperty("z", z);
		return positionObject;
	}

	private static String getString(JsonObject jsonObject, String key, String defaultValue) {
		return jsonObject.has(key) && jsonObject.get(key).isJsonPrimitive() && !jsonObject.get(key).getAsString().isEmpty() ? jsonObject.get(key).getAsString() : defaultValue;
	}

	/** The old model properties file, or an empty object when it can't be read. */
	private static JsonObject readJson(ResourceProvider resourceProvider, String resource) {
		try {
			return JsonParser.parseString(resourceProvider.get(class_2960.method_60654(resource))).getAsJsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}
}
