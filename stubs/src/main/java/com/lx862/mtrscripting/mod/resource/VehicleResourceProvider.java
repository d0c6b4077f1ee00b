// Stand-in for the vehicle-scripting add-on's VehicleResourceProvider (com.lx862.mtrscripting.mod.resource): the scripts
// of the vehicles read from the resource packs. Each train of a legacy custom resources file (custom_trains) that names
// scripts gets a script entry: the script it names by script_id, else its own inline scripts (script_files,
// script_texts), under its vehicle id. The add-on is used by the mod only where it is present (JcmVehicleResourceProviderMixin
// leaves legacy inline scripts and legacy vehicles to the mod).
package com.lx862.mtrscripting.mod.resource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class VehicleResourceProvider {
	private static final String CUSTOM_TRAIN_PREFIX = "mtr_custom_train_";
	private final Map<String, String> scriptEntryIds = new HashMap<>();

	public void parseMtrResources(JsonObject rootObject, boolean isLegacyResource) {
		if (!isLegacyResource || !rootObject.has("custom_trains")) {
			return;
		}
		for (final Map.Entry<String, JsonElement> train : rootObject.getAsJsonObject("custom_trains").entrySet()) {
			final JsonObject trainObject = train.getValue().getAsJsonObject();
			final String vehicleId = CUSTOM_TRAIN_PREFIX + train.getKey();
			if (trainObject.has("script_id")) {
				scriptEntryIds.put(vehicleId, trainObject.get("script_id").getAsString());
			} else if (trainObject.has("script_files") || trainObject.has("script_texts")) {
				scriptEntryIds.put(vehicleId, vehicleId);
			}
		}
	}

	/** The script entry that runs this vehicle, null when it has none. */
	public String getVehicleScriptEntryId(String vehicleId) {
		return scriptEntryIds.get(vehicleId);
	}
}
