// Stand-in for the host rail mod's update of a vehicle's riding entities from the client: at the end of each client tick
// the player riding a vehicle sends its manual input (the forward key presses move the notch up, the back key presses
// down) to the server, which gives it to that vehicle of the player's level (Vehicle.updateRidingEntities). Server and
// client share this JVM, so the packet runs on the server's thread.
package org.mtr.packet;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.mtr.MTR;
import org.mtr.client.MinecraftClientData;
import org.mtr.client.VehicleRidingMovement;
import org.mtr.core.simulation.Simulator;
import org.mtr.data.VehicleExtension;
import org.mtr.libraries.it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.UUID;

public final class PacketUpdateVehicleRidingEntities {
	private final long vehicleId;
	private final UUID uuid;
	private final int notchChange;

	private PacketUpdateVehicleRidingEntities(long vehicleId, UUID uuid, int notchChange) {
		this.vehicleId = vehicleId;
		this.uuid = uuid;
		this.notchChange = notchChange;
	}

	/** On the client, at the end of its tick. */
	public static void sendFromClient(class_310 client) {
		int notchChange = 0;
		while (client.field_1690.field_1894.method_1436()) {
			notchChange++;
		}
		while (client.field_1690.field_1881.method_1436()) {
			notchChange--;
		}
		final MinecraftServer server = client.method_1576();
		if (notchChange != 0 && server != null && client.field_1724 != null) {
			for (final VehicleExtension vehicle : MinecraftClientData.getInstance().vehicles) {
				if (VehicleRidingMovement.isRiding(vehicle.getId())) {
					final PacketUpdateVehicleRidingEntities packet = new PacketUpdateVehicleRidingEntities(vehicle.getId(), client.field_1724.method_5667(), notchChange);
					server.execute(() -> packet.runServer(server));
				}
			}
		}
	}

	private void runServer(MinecraftServer server) {
		final class_3222 player = server.method_3760().method_14602(uuid);
		final Simulator simulator = player == null ? null : MTR.getSimulator(player.method_51469());
		if (simulator != null) {
			simulator.sidings.forEach(siding -> siding.getVehicles().stream().filter(vehicle -> vehicle.getId() == vehicleId).forEach(vehicle -> vehicle.updateRidingEntities(IntArrayList.of(notchChange))));
		}
	}
}
