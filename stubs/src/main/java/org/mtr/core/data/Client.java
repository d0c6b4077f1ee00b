// Stand-in for the host rail mod's Client: a player connected to a simulator. Each step the simulator sends it the
// vehicles queued for it (serialized as the host's update payload), then forgets them; with them, whenever the network
// has changed since it was last sent (or was never sent), the whole network: stations, platforms, sidings, depots,
// routes and rails, each serialized as the host's data classes serialize.
package org.mtr.core.data;

import org.mtr.core.serializer.JsonWriter;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Utilities;
import org.mtr.libraries.com.google.gson.JsonArray;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2BooleanLinkedOpenHashMap;

import java.util.UUID;
import java.util.function.Consumer;

public class Client {

	private final UUID uuid;
	private final Consumer<JsonObject> sender;
	private final Object2BooleanLinkedOpenHashMap<Vehicle> queuedVehicles = new Object2BooleanLinkedOpenHashMap<>();
	private long sentDataVersion = -1;

	public Client(UUID uuid, Consumer<JsonObject> sender) {
		this.uuid = uuid;
		this.sender = sender;
	}

	public UUID getUuid() {
		return uuid;
	}

	/**
	 * Queues a vehicle for the next update; with needsUpdate its full data is sent, otherwise only its id.
	 */
	public void update(Vehicle vehicle, boolean needsUpdate, int pathUpdateIndex) {
		queuedVehicles.put(vehicle, needsUpdate || queuedVehicles.getBoolean(vehicle));
	}

	/**
	 * Sends the network if it changed and the queued vehicles, if any.
	 */
	public void sendUpdates(Simulator simulator) {
		final JsonObject update = new JsonObject();
		if (sentDataVersion != simulator.getDataVersion()) {
			sentDataVersion = simulator.getDataVersion();
			final JsonObject data = new JsonObject();
			final JsonWriter writer = new JsonWriter(data);
			writer.writeDataset(simulator.stations, "stations");
			writer.writeDataset(simulator.platforms, "platforms");
			writer.writeDataset(simulator.sidings, "sidings");
			writer.writeDataset(simulator.depots, "depots");
			writer.writeDataset(simulator.routes, "routes");
			writer.writeDataset(simulator.rails, "rails");
			update.add("data", data);
		}
		if (!queuedVehicles.isEmpty()) {
			final JsonArray vehicles = new JsonArray();
			queuedVehicles.forEach((vehicle, needsUpdate) -> {
				if (needsUpdate) {
					vehicles.add(Utilities.getJsonObjectFromData(vehicle));
				} else {
					final JsonObject id = new JsonObject();
					id.addProperty("id", vehicle.getId());
					vehicles.add(id);
				}
			});
			update.add("vehicles", vehicles);
			queuedVehicles.clear();
		}
		if (update.size() > 0) {
			sender.accept(update);
		}
	}
}
