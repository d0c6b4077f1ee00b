// Stand-in for the host rail mod's RegistryClient: sends the host's packets from the client. Client and server share
// this JVM, so a packet is handed to the integrated server's thread for the server twin of the client's player.
package org.mtr.registry;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.mtr.packet.PacketUpdateData;

public final class RegistryClient {

	private RegistryClient() {
	}

	/** Dropped when there is no client player or no server in this JVM, as with no connection. */
	public static void sendPacketToServer(PacketUpdateData packet) {
		final class_310 client = class_310.method_1551();
		final MinecraftServer server = client == null || client.field_1724 == null ? null : client.method_1576();
		if (server != null) {
			final java.util.UUID uuid = client.field_1724.method_5667();
			server.execute(() -> {
				final class_3222 player = server.method_3760().method_14602(uuid);
				if (player != null) {
					packet.runServer(server, player);
				}
			});
		}
	}
}
