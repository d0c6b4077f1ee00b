// Stand-in for the host rail mod's entry class (MTR): when the server starts it makes one simulator per level (Main,
// indexed like WORLD_ID_LIST, keeping their networks under the world folder's mtr folder), steps them after each server
// tick with the levels' rail action queues, and saves and drops them when the server stops; a joining player becomes a
// client of its level's simulator, sent the network at once and its updates each step after (PacketClientUpdate), until
// it leaves; after each server tick the client gets the simulator's vehicles (PacketVehicles). It also converts between
// block positions and the host's positions.
// On the client it has the resource packs' custom resources read at each resource reload, and starts its client side.
package org.mtr;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mtr.core.Main;
import org.mtr.core.data.Client;
import org.mtr.core.data.Position;
import org.mtr.core.simulation.Simulator;
import org.mtr.data.RailActionModule;
import org.mtr.packet.PacketClientUpdate;
import org.mtr.packet.PacketVehicles;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.util.function.Consumer;

public final class MTR {

	public static final Logger LOGGER = LogManager.getLogger("MTR");
	private static Main main;
	private static final ObjectArrayList<String> WORLD_ID_LIST = new ObjectArrayList<>();
	private static final Object2ObjectOpenHashMap<String, RailActionModule> RAIL_ACTION_MODULES = new Object2ObjectOpenHashMap<>();

	private MTR() {
	}

	public static void init() {
		org.mtr.registry.Items.init();
		// on the client, the packs' custom resources are read at each resource reload
		final net.minecraft.class_310 minecraftClient = net.minecraft.class_310.method_1551();
		if (minecraftClient != null) {
			((net.minecraft.class_3304) minecraftClient.method_1478()).method_14477((net.minecraft.class_4013) manager -> org.mtr.client.CustomResourceLoader.reload());
			InitClient.init();
		}
		LifecycleEvent.SERVER_STARTED.register(server -> {
			WORLD_ID_LIST.clear();
			server.method_3738().forEach(level -> WORLD_ID_LIST.add(getWorldId(level)));
			main = new Main(server.method_27050(class_5218.field_24188).resolve("mtr"), WORLD_ID_LIST.toArray(new String[0]));
			LOGGER.info("Simulators started for {}", WORLD_ID_LIST);
		});
		TickEvent.SERVER_POST.register(server -> {
			if (main != null) {
				main.tick();
			}
			RAIL_ACTION_MODULES.values().forEach(RailActionModule::tick);
		});
		PlayerEvent.PLAYER_JOIN.register(player -> {
			final Simulator simulator = getSimulator(player.method_51469());
			if (simulator != null) {
				final Client client = new Client(player.method_5667(), update -> PacketClientUpdate.sendToPlayer(player, update));
				simulator.clients.add(client);
				client.sendUpdates(simulator);
			}
		});
		PlayerEvent.PLAYER_QUIT.register(player -> {
			if (main != null) {
				main.getSimulators().forEach(simulator -> simulator.clients.removeIf(client -> client.getUuid().equals(player.method_5667())));
			}
		});
		TickEvent.SERVER_POST.register(PacketVehicles::send);
		LifecycleEvent.SERVER_STOPPING.register(server -> {
			if (main != null) {
				try {
					main.save();
				} catch (IOException e) {
					LOGGER.error("Saving the simulators failed", e);
				}
			}
			main = null;
			WORLD_ID_LIST.clear();
			RAIL_ACTION_MODULES.clear();
		});
	}

	/**
	 * The simulator of the level, or null before the server has started.
	 */
	public static Simulator getSimulator(class_1937 level) {
		final int index = WORLD_ID_LIST.indexOf(getWorldId(level));
		return main == null || index < 0 ? null : main.getSimulators().get(index);
	}

	public static void getRailActionModule(class_3218 level, Consumer<RailActionModule> callback) {
		callback.accept(RAIL_ACTION_MODULES.computeIfAbsent(getWorldId(level), key -> new RailActionModule()));
	}

	public static class_2338 positionToBlockPos(Position position) {
		return new class_2338((int) position.getX(), (int) position.getY(), (int) position.getZ());
	}

	public static Position blockPosToPosition(class_2338 blockPos) {
		return new Position(blockPos.method_10263(), blockPos.method_10264(), blockPos.method_10260());
	}

	public static String getWorldId(class_1937 level) {
		return level.method_27983().method_29177().toString();
	}
}
