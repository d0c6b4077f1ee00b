// Stand-in for the vehicle-scripting add-on's MTRContentResourceManager (com.lx862.mtrscripting.mod.resource): at a
// resource reload it reads each namespace's mtr_custom_resources.json from the game's resource manager, parses it and
// hands it to a new vehicle resource provider, which then answers for the vehicles' script entries. The add-on is used
// by the mod only where it is present (JcmMtrContentResourceManagerMixin leaves legacy inline scripts and legacy vehicles
// to the mod).
package com.lx862.mtrscripting.mod.resource;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.class_2960;
import net.minecraft.class_3300;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class MTRContentResourceManager {
	private static final String CUSTOM_RESOURCES_ID = "mtr_custom_resources.json";
	private static VehicleResourceProvider vehicleResourceProvider = new VehicleResourceProvider();

	private MTRContentResourceManager() {
	}

	public static void readMtrCustomResources(class_3300 resourceManager) {
		final VehicleResourceProvider provider = new VehicleResourceProvider();
		resourceManager.method_14487().stream().sorted()
				.map(namespace -> class_2960.method_60655(namespace, CUSTOM_RESOURCES_ID))
				.flatMap(location -> resourceManager.method_14489(location).stream())
				.map(resource -> {
					try (InputStream inputStream = resource.method_14482()) {
						return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
				})
				.map(text -> new JsonParser().parse(new StringReader(text)))
				.filter(JsonElement::isJsonObject)
				.forEach(root -> provider.parseMtrResources(root.getAsJsonObject(), root.getAsJsonObject().has("custom_trains")));
		vehicleResourceProvider = provider;
	}

	/** The script entry that runs this vehicle, null when it has none. */
	public static String getVehicleScriptEntryId(String vehicleId) {
		return vehicleResourceProvider.getVehicleScriptEntryId(vehicleId);
	}
}
