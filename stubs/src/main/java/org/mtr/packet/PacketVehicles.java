// Stand-in for the host rail mod's vehicle updates to the client: after each server tick the client in a world of that
// server gets the vehicles of its level's simulator, each as its saved state (JSON text, as over the network) with its
// cars and path. The client keeps them as VehicleExtensions in MinecraftClientData.vehicles (one per id, updated in
// place), and its player rides the vehicle whose car it stands in (VehicleRidingMovement).
package org.mtr.packet;

import net.minecraft.class_243;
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
import org.mtr.core.tool.Vector;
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

	/** On the client: the vehicles sent replace the client's, and the player rides the one whose car it stands in. */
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
		final class_310 client = class_310.method_1551();
		long riding = 0;
		if (client.field_1724 != null) {
			final class_243 at = client.field_1724.method_19538();
			for (final VehicleExtension vehicle : vehicles) {
				for (final var car : vehicle.getVehicleCarsAndPositions()) {
					final Vector front = car.right().get(0).positionAndTiltAngle1().position();
					final Vector back = car.right().get(car.right().size() - 1).positionAndTiltAngle2().position();
					if (distanceToSegment(new Vector(at.field_1352, at.field_1351, at.field_1350), front, back) <= car.left().getWidth() / 2 + 1) {
						riding = vehicle.getId();
					}
				}
			}
		}
		VehicleRidingMovement.setRiding(riding);
	}

	private static double distanceToSegment(Vector point, Vector a, Vector b) {
		final double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		final double lengthSquared = dx * dx + dy * dy + dz * dz;
		final double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((point.x - a.x) * dx + (point.y - a.y) * dy + (point.z - a.z) * dz) / lengthSquared));
		return point.distanceTo(new Vector(a.x + dx * t, a.y + dy * t, a.z + dz * t));
	}
}
