// Stand-in for the host rail mod's vehicle updates to the client: after each server tick the client in a world of that
// server gets the vehicles of its level's simulator, each as its saved state (JSON text, as over the network) with its
// cars and path. The client keeps them as VehicleExtensions in MinecraftClientData.vehicles (one per id, updated in
// place); its player boards the car it stands in as the cars are drawn (VehicleRidingMovement), and leaves a vehicle
// that is gone.
package org.mtr.packet;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.mtr.MTR;
import org.mtr.client.MinecraftClientData;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleExtraData;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.JsonWriter;
import org.mtr.core.simulation.Simulator;
import org.mtr.data.VehicleExtension;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class PacketVehicles {
	private final List<VehicleExtraData> extraData = new ArrayList<>();
	private final List<String> states = new ArrayList<>();

	/** On the server: sends the client in a world of this server the vehicles of its player's level. */
	public static void send(MinecraftServer server) {
		final class_310 client = class_310.method_1551();
		final class_3222 player = client == null || client.method_1576() != server || client.field_1724 == null ? null : server.method_3760().method_14602(client.field_1724.method_5667());
		final Simulator simulator = player == null ? null : MTR.getSimulator(player.method_51469());
		if (simulator != null) {
			final PacketVehicles packet = new PacketVehicles();
			for (final Siding siding : simulator.sidings) {
				for (final Vehicle vehicle : siding.getVehicles()) {
					final JsonObject state = new JsonObject();
					vehicle.serializeData(new JsonWriter(state));
					packet.extraData.add(vehicle.vehicleExtraData);
					packet.states.add(state.toString());
				}
			}
			client.execute(packet::runClient);
		}
	}

	/** On the client: the vehicles sent replace the client's, and the player leaves the one it rides if it is gone. */
	private void runClient() {
		final MinecraftClientData data = MinecraftClientData.getInstance();
		final List<VehicleExtension> vehicles = new ArrayList<>();
		for (int i = 0; i < states.size(); i++) {
			final JsonObject state = JsonParser.parseString(states.get(i)).getAsJsonObject();
			final long id = state.get("id").getAsLong();
			final VehicleExtraData sent = extraData.get(i);
			final VehicleExtension vehicle = data.vehicles.stream().filter(known -> known.getId() == id).findFirst()
					.orElseGet(() -> new VehicleExtension(sent, data.sidingIdMap.get(sent.getSidingId()), TransportMode.TRAIN, data));
			vehicle.updateData(new JsonReader(state));
			vehicle.playSounds();
			vehicles.add(vehicle);
		}
		data.vehicles.clear();
		data.vehicles.addAll(vehicles);
		if (vehicles.stream().noneMatch(vehicle -> VehicleRidingMovement.isRiding(vehicle.getId()))) {
			VehicleRidingMovement.setRiding(0);
		}
	}
}
