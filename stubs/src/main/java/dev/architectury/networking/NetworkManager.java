// Stand-in for Architectury's NetworkManager (its byte-buffer API): receivers by side and channel id on the game's
// custom payload channel. Server and client run in one JVM here, so a sent buffer is copied (as if it had crossed the
// wire) and handed to the other side's receiver: a server's packet reaches the stand-in client when that client is
// joined as the same player (same UUID); a client's packet reaches the integrated server (class_310.method_1576) as
// the server-side player with the client player's UUID. Packets to players without a client in this JVM are dropped,
// where a dedicated server would write them to the connection.
package dev.architectury.networking;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public final class NetworkManager {
	private static final Map<Side, Map<class_2960, NetworkReceiver<class_9129>>> RECEIVERS = new EnumMap<>(Side.class);

	static {
		for (final Side side : Side.values()) {
			RECEIVERS.put(side, new ConcurrentHashMap<>());
		}
	}

	private NetworkManager() {
	}

	public static void registerReceiver(Side side, class_2960 id, NetworkReceiver<class_9129> receiver) {
		RECEIVERS.get(side).put(id, receiver);
	}

	public static void sendToPlayer(class_3222 player, class_2960 id, class_9129 buf) {
		final class_310 client = class_310.method_1551();
		if (client != null && client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
			deliver(Side.S2C, id, buf, client.field_1724, client::execute);
		}
	}

	public static void sendToServer(class_2960 id, class_9129 buf) {
		final class_310 client = class_310.method_1551();
		final MinecraftServer server = client == null || client.field_1724 == null ? null : client.method_1576();
		final UUID uuid = server == null ? null : client.field_1724.method_5667();
		final class_3222 player = uuid == null ? null : server.method_3760().method_14602(uuid);
		if (player == null) {
			throw new IllegalStateException("Cannot send packets when not in game!");
		}
		deliver(Side.C2S, id, buf, player, server::execute);
	}

	private static void deliver(Side side, class_2960 id, class_9129 buf, class_1657 player, Consumer<Runnable> queue) {
		final NetworkReceiver<class_9129> receiver = RECEIVERS.get(side).get(id);
		if (receiver == null) {
			throw new IllegalArgumentException("No " + side + " receiver for custom payload " + id);
		}
		receiver.receive(new class_9129(buf), new PacketContext() {
			@Override
			public class_1657 getPlayer() {
				return player;
			}

			@Override
			public void queue(Runnable runnable) {
				queue.accept(runnable);
			}
		});
	}

	public enum Side {S2C, C2S}

	@FunctionalInterface
	public interface NetworkReceiver<T> {
		void receive(T value, PacketContext context);
	}

	public interface PacketContext {
		class_1657 getPlayer();

		void queue(Runnable runnable);
	}
}
