package cn.garvelio.rte.network;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.data.TrainExtraSupplier;
import cn.garvelio.rte.util.StringMapSerializer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1937;

import org.mtr.core.Main;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Vehicle;
import org.mtr.core.simulation.Simulator;
import org.mtr.mapping.holder.MinecraftServer;
import org.mtr.mapping.holder.ServerPlayerEntity;
import org.mtr.mapping.holder.World;
import org.mtr.mapping.registry.PacketHandler;
import org.mtr.mapping.tool.PacketBufferReceiver;
import org.mtr.mapping.tool.PacketBufferSender;
import org.mtr.mod.Init;
import org.mtr.mod.InitClient;

public class PacketUpdateTrainCustomConfigs extends PacketHandler {
	private final long sidingId;
	private final long vehicleId;
	private final String serializedConfigs;

	private static Field initMainField;
	private static Field worldIdListField;
	private static Field mainSimulatorsField;
	private static Field sidingVehiclesField;

	public PacketUpdateTrainCustomConfigs(PacketBufferReceiver packet) {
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
	public void write(PacketBufferSender packet) {
		packet.writeLong(sidingId);
		packet.writeLong(vehicleId);
		packet.writeString(serializedConfigs);
	}

	@Override
	public void runServer(MinecraftServer minecraftServer, ServerPlayerEntity serverPlayerEntity) {
		minecraftServer.execute(() -> {
			try {
				Map<String, String> data = StringMapSerializer.deserialize(serializedConfigs);
				if (data == null) {
					data = new HashMap<>();
				}
				Vehicle vehicle = findVehicle(serverPlayerEntity, sidingId, vehicleId);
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
		if (configs == null) {
			return;
		}
		InitClient.REGISTRY_CLIENT.sendPacketToServer(
				new PacketUpdateTrainCustomConfigs(vehicle.vehicleExtraData.getSidingId(), vehicle.getId(), configs));
	}

	private static Vehicle findVehicle(ServerPlayerEntity player, long sidingId, long vehicleId) throws Exception {
		if (initMainField == null) {
			initMainField = Init.class.getDeclaredField("main");
			initMainField.setAccessible(true);
		}
		if (worldIdListField == null) {
			worldIdListField = Init.class.getDeclaredField("WORLD_ID_LIST");
			worldIdListField.setAccessible(true);
		}
		if (mainSimulatorsField == null) {
			mainSimulatorsField = Main.class.getDeclaredField("simulators");
			mainSimulatorsField.setAccessible(true);
		}
		if (sidingVehiclesField == null) {
			sidingVehiclesField = Siding.class.getDeclaredField("vehicles");
			sidingVehiclesField.setAccessible(true);
		}

		Main main = (Main) initMainField.get(null);
		if (main == null) {
			return null;
		}

		@SuppressWarnings("unchecked")
		List<String> ids = (List<String>) worldIdListField.get(null);
		String worldId = Init.getWorldId(new World((class_1937) player.getEntityWorld().data));
		int index = ids.indexOf(worldId);
		if (index < 0) {
			return null;
		}

		@SuppressWarnings("unchecked")
		List<Simulator> simulators = (List<Simulator>) mainSimulatorsField.get(main);
		if (index >= simulators.size()) {
			return null;
		}
		Simulator simulator = simulators.get(index);
		Siding siding = simulator.sidingIdMap.get(sidingId);
		if (siding == null) {
			return null;
		}

		@SuppressWarnings("unchecked")
		Set<Vehicle> vehicles = (Set<Vehicle>) sidingVehiclesField.get(siding);
		for (Vehicle vehicle : vehicles) {
			if (vehicle.getId() == vehicleId) {
				return vehicle;
			}
		}
		return null;
	}
}
