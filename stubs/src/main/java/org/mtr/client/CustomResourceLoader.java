// Stand-in for the host rail mod's CustomResourceLoader: the resources loaded from resource packs. At the client's
// resource reload it reads each namespace's mtr_custom_resources.json, converting old-format packs, and registers their
// vehicles by transport mode and id and their rail styles by id. Vehicle models are drawn through its one optimized renderer.
package org.mtr.client;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import org.mtr.MTR;
import org.mtr.config.Config;
import org.mtr.core.data.TransportMode;
import org.mtr.legacy.resource.CustomResourcesConverter;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectBooleanImmutablePair;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.resource.CustomResources;
import org.mtr.resource.LiftResource;
import org.mtr.resource.ObjectResource;
import org.mtr.resource.OptimizedRendererWrapper;
import org.mtr.resource.RailResource;
import org.mtr.resource.SignResource;
import org.mtr.resource.VehicleResource;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class CustomResourceLoader {
	public static final OptimizedRendererWrapper OPTIMIZED_RENDERER_WRAPPER = new OptimizedRendererWrapper();
	private static final String CUSTOM_RESOURCES_ID = "mtr_custom_resources.json";
	private static final Object2ObjectAVLTreeMap<TransportMode, Object2ObjectAVLTreeMap<String, ObjectBooleanImmutablePair<VehicleResource>>> VEHICLES_CACHE = new Object2ObjectAVLTreeMap<>();
	private static final ObjectArrayList<SignResource> SIGNS = new ObjectArrayList<>();
	private static final Object2ObjectAVLTreeMap<String, SignResource> SIGNS_CACHE = new Object2ObjectAVLTreeMap<>();
	private static final ObjectArrayList<RailResource> RAILS = new ObjectArrayList<>();
	private static final Object2ObjectAVLTreeMap<String, RailResource> RAILS_CACHE = new Object2ObjectAVLTreeMap<>();
	private static final ObjectArrayList<ObjectResource> OBJECTS = new ObjectArrayList<>();
	private static final Object2ObjectAVLTreeMap<String, ObjectResource> OBJECTS_CACHE = new Object2ObjectAVLTreeMap<>();
	private static final ObjectArrayList<LiftResource> LIFTS = new ObjectArrayList<>();
	private static final Object2ObjectAVLTreeMap<String, LiftResource> LIFTS_CACHE = new Object2ObjectAVLTreeMap<>();

	/** Run by the client's resource reload: forgets what was loaded and reads the packs again, namespaces in order. */
	public static void reload() {
		VEHICLES_CACHE.clear();
		SIGNS.clear();
		SIGNS_CACHE.clear();
		RAILS.clear();
		RAILS_CACHE.clear();
		OBJECTS.clear();
		OBJECTS_CACHE.clear();
		LIFTS.clear();
		LIFTS_CACHE.clear();
		final class_310 client = class_310.method_1551();
		client.method_1478().method_14487().stream().sorted().forEach(namespace -> {
			for (final class_3298 resource : client.method_1478().method_14489(class_2960.method_60655(namespace, CUSTOM_RESOURCES_ID))) {
				try (InputStream inputStream = resource.method_14482()) {
					final CustomResources customResources = CustomResourcesConverter.convert(Config.readResource(inputStream).getAsJsonObject(), CustomResourceLoader::readResource);
					customResources.iterateVehicles(vehicleResource -> registerVehicle(vehicleResource, false));
					customResources.iterateRails(railResource -> {
						RAILS.add(railResource);
						RAILS_CACHE.put(railResource.getId(), railResource);
					});
				} catch (Exception e) {
					MTR.LOGGER.error("Failed loading custom resources from {}", namespace, e);
				}
			}
		});
	}

	public static ObjectImmutableList<RailResource> getRails() {
		return new ObjectImmutableList<>(RAILS);
	}

	/** Calls the consumer with the rail style of this id (direction suffix ignored), if loaded. */
	public static void getRailById(String railId, Consumer<RailResource> consumer) {
		final RailResource railResource = RAILS_CACHE.get(RailResource.getIdWithoutDirection(railId));
		if (railResource != null) {
			consumer.accept(railResource);
		}
	}

	/** Calls the consumer with the vehicle of this id (and whether it came from the resource pack creator), if loaded. */
	public static void getVehicleById(TransportMode transportMode, String vehicleId, Consumer<ObjectBooleanImmutablePair<VehicleResource>> ifPresent) {
		final Object2ObjectAVLTreeMap<String, ObjectBooleanImmutablePair<VehicleResource>> vehicles = VEHICLES_CACHE.get(transportMode);
		final ObjectBooleanImmutablePair<VehicleResource> vehicleResourceDetails = vehicles == null ? null : vehicles.get(vehicleId);
		if (vehicleResourceDetails != null) {
			ifPresent.accept(vehicleResourceDetails);
		}
	}

	private static void registerVehicle(VehicleResource vehicleResource, boolean fromResourcePackCreator) {
		VEHICLES_CACHE.computeIfAbsent(vehicleResource.getTransportMode(), transportMode -> new Object2ObjectAVLTreeMap<>()).put(vehicleResource.getId(), new ObjectBooleanImmutablePair<>(vehicleResource, fromResourcePackCreator));
	}

	/** The text of a pack file, null when no pack has it. */
	private static String readResource(class_2960 identifier) {
		try (InputStream inputStream = class_310.method_1551().method_1478().method_14486(identifier).orElseThrow().method_14482()) {
			return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
