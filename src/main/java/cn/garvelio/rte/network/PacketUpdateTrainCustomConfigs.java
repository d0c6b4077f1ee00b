/*
 * Carries a replacement map of custom train configs from client to server and applies it to one
 * vehicle. On the client, sendUpdateC2S serializes the map to a string and sends it with the
 * siding and vehicle ids. On the server, the string is turned back into a map on the server
 * thread. The vehicle is then found inside its siding, the sender's permission is checked, and the
 * map is stored with the change flag raised.
 */
package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.bridge.MtrBridge;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.bridge.network.RtePacket;
import cn.garvelio.rte.bridge.network.RtePacketReader;
import cn.garvelio.rte.bridge.network.RtePacketWriter;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.compat.SidingCompat;
import cn.garvelio.rte.compat.VehicleCompat;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.network.util.StringMapSerializer;
import cn.garvelio.rte.util.RailEditPermission;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.data.VehicleCar;
import org.mtr.core.simulation.Simulator;
import org.mtr.core.tool.Vector;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

public class PacketUpdateTrainCustomConfigs extends RtePacket {
	private final long sidingId;
	private final long vehicleId;
	private final String serializedConfigs;

	/**
	 * Fields are read in the same order write emits them, two longs then the string, so changing
	 * one side alone misaligns the stream.
	 */
	public PacketUpdateTrainCustomConfigs(RtePacketReader packet) {
		sidingId = packet.readLong();
		vehicleId = packet.readLong();
		serializedConfigs = packet.readString();
	}

	public PacketUpdateTrainCustomConfigs(long sidingId, long vehicleId, Map<String, String> configs) {
		this.sidingId = sidingId;
		this.vehicleId = vehicleId;
		String payload = "";
		try {
			payload = StringMapSerializer.serializeToString(configs);
		} catch (Exception e) {
			RTE.LOGGER.error("Failed serializing train custom configs", e);
		}
		this.serializedConfigs = payload;
	}

	@Override
	protected void write(RtePacketWriter packet) {
		packet.writeLong(sidingId);
		packet.writeLong(vehicleId);
		packet.writeString(serializedConfigs);
	}

	@Override
	protected void handleServer(MinecraftServer minecraftServer, class_3222 serverPlayerEntity) {
		// Runs on the server thread; any exception inside, from deserializing or from the lookup,
		// is logged and the update dropped.
		minecraftServer.execute(() -> {
			try {
				Map<String, String> data = StringMapSerializer.deserialize(serializedConfigs);
				// A null result becomes an empty map, so the vehicle's configs are replaced by
				// nothing rather than left as they were.
				if (data == null) {
					data = new HashMap<>();
				}
				Vehicle vehicle = findVehicle(serverPlayerEntity, sidingId, vehicleId);
				// The check runs only for a found vehicle; a missing one fails the instanceof test
				// below, so nothing is applied either way.
				if (vehicle != null && !mayEdit(serverPlayerEntity, vehicle)) {
					RailEditPermission.logRejected("PacketUpdateTrainCustomConfigs", serverPlayerEntity);
					return;
				}
				if (vehicle instanceof TrainExtraSupplier) {
					TrainExtraSupplier sup = (TrainExtraSupplier) vehicle;
					sup.setCustomConfigs(data);
					sup.isConfigsChanged(true);
				}
			} catch (Exception e) {
				RTE.LOGGER.error("Failed applying train custom configs", e);
			}
		});
	}

	public static void sendUpdateC2S(Vehicle vehicle, Map<String, String> configs) {
		// A null map sends nothing.
		if (configs == null) {
			return;
		}
		RteClientNetwork.sendToServer(
				new PacketUpdateTrainCustomConfigs(vehicle.vehicleExtraData.getSidingId(), vehicle.getId(), configs));
	}

	/**
	 * Like a rail edit: operators, or players who may build near the vehicle's head or one of its bogies, so a rider
	 * at the back of a long train passes too.
	 */
	private static boolean mayEdit(class_3222 player, Vehicle vehicle) {
		Vector head = VehicleCompat.headPosition(vehicle);
		boolean near = RailEditPermission.allowed(player, head.x(), head.y(), head.z());
		for (ObjectObjectImmutablePair<VehicleCar, ObjectArrayList<ObjectObjectImmutablePair<Vector, Vector>>> car : VehicleCompat.carsAndBogies(vehicle)) {
			for (ObjectObjectImmutablePair<Vector, Vector> bogie : car.right()) {
				// The flag is OR-accumulated, so one permitted position is enough, though every
				// bogie is still checked.
				near |= RailEditPermission.allowed(player, bogie.left().x(), bogie.left().y(), bogie.left().z());
			}
		}
		return near;
	}

	private static Vehicle findVehicle(class_3222 player, long sidingId, long vehicleId) throws Exception {
		Simulator simulator = MtrBridge.simulator(McCompat.serverLevel(player));
		// A missing simulator or unknown siding id yields null.
		Siding siding = simulator == null ? null : simulator.sidingIdMap.get(sidingId);
		if (siding == null) {
			return null;
		}

		for (Vehicle vehicle : SidingCompat.vehicles(siding)) {
			if (vehicle.getId() == vehicleId) {
				return vehicle;
			}
		}
		return null;
	}
}
