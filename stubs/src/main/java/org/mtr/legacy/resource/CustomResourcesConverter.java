// Stand-in for the host's CustomResourcesConverter: turns a pack's old-format mtr_custom_resources.json (its
// "custom_trains", each one a LegacyVehicleResource) into the resources of the current format; its vehicles of the
// current format ("vehicles") and its rail styles ("rails") are read as they are.
package org.mtr.legacy.resource;

import org.mtr.MTR;
import org.mtr.core.serializer.JsonReader;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.CustomResources;
import org.mtr.resource.RailResource;
import org.mtr.resource.ResourceProvider;
import org.mtr.resource.VehicleResource;

public final class CustomResourcesConverter {

	private static final String CUSTOM_TRAIN_ID_PREFIX = "mtr_custom_train_";

	private CustomResourcesConverter() {
	}

	/** A train "x" gives the vehicles mtr_custom_train_x_trailer, _cab_1, _cab_2 and _cab_3; a train that fails is left out. */
	public static CustomResources convert(JsonObject jsonObject, ResourceProvider resourceProvider) {
		final ObjectArrayList<VehicleResource> vehicleResources = new ObjectArrayList<>();
		if (jsonObject.has("custom_trains") && jsonObject.get("custom_trains").isJsonObject()) {
			jsonObject.getAsJsonObject("custom_trains").entrySet().forEach(entry -> {
				try {
					new LegacyVehicleResource(new JsonReader(entry.getValue())).convert(vehicleResources, CUSTOM_TRAIN_ID_PREFIX + entry.getKey(), resourceProvider);
				} catch (Exception e) {
					MTR.LOGGER.error("Failed converting legacy train {}", entry.getKey(), e);
				}
			});
		}
		if (jsonObject.has("vehicles") && jsonObject.get("vehicles").isJsonArray()) {
			jsonObject.getAsJsonArray("vehicles").forEach(vehicleElement -> vehicleResources.add(new VehicleResource(new JsonReader(vehicleElement), null, resourceProvider)));
		}
		final ObjectArrayList<RailResource> railResources = new ObjectArrayList<>();
		if (jsonObject.has("rails") && jsonObject.get("rails").isJsonArray()) {
			jsonObject.getAsJsonArray("rails").forEach(railElement -> railResources.add(new RailResource(new JsonReader(railElement), resourceProvider)));
		}
		return new CustomResources(vehicleResources, railResources);
	}
}
