// Stand-in for the host rail mod's packet that carries a simulator's update to one client (see Client.sendUpdates). The
// update travels as JSON text, as it would over the network. Server and client share this JVM, so the packet reaches
// the stand-in client when that client is joined as the same player (same UUID), on the client's thread; there the
// network it holds replaces the network of the client's copy (MinecraftClientData). Packets to players without a client
// in this JVM are dropped, where a dedicated server would write them to the connection.
package org.mtr.packet;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import org.mtr.client.MinecraftClientData;
import org.mtr.core.data.Depot;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Rail;
import org.mtr.core.data.Route;
import org.mtr.core.data.Siding;
import org.mtr.core.data.Station;
import org.mtr.core.serializer.JsonReader;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

public final class PacketClientUpdate {
	private final String content;

	public PacketClientUpdate(JsonObject update) {
		content = update.toString();
	}

	public static void sendToPlayer(class_3222 player, JsonObject update) {
		final class_310 client = class_310.method_1551();
		if (client != null && client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
			final PacketClientUpdate packet = new PacketClientUpdate(update);
			client.execute(packet::runClient);
		}
	}

	/** On the client: a network in the update becomes the client's network. */
	public void runClient() {
		final MinecraftClientData data = MinecraftClientData.getInstance();
		new JsonReader(JsonParser.parseString(content)).unpackChild("data", network -> {
			network.iterateReaderArray("stations", data.stations::clear, child -> data.stations.add(new Station(child, data)));
			network.iterateReaderArray("platforms", data.platforms::clear, child -> data.platforms.add(new Platform(child, data)));
			network.iterateReaderArray("sidings", data.sidings::clear, child -> data.sidings.add(new Siding(child, data)));
			network.iterateReaderArray("depots", data.depots::clear, child -> data.depots.add(new Depot(child, data)));
			network.iterateReaderArray("routes", data.routes::clear, child -> data.routes.add(new Route(child, data)));
			network.iterateReaderArray("rails", data.rails::clear, child -> data.rails.add(new Rail(child)));
			data.sync();
		});
	}
}
