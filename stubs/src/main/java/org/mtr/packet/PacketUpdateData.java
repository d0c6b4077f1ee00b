// Stand-in for the host rail mod's PacketUpdateData: a client's changed rails and routes, put into the simulator of the
// sending player's level on the server. The request travels as JSON text, as it would over the network.
package org.mtr.packet;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.mtr.MTR;
import org.mtr.core.data.Rail;
import org.mtr.core.operation.UpdateDataRequest;
import org.mtr.core.serializer.JsonReader;
import org.mtr.core.serializer.JsonWriter;
import org.mtr.core.simulation.Simulator;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.com.google.gson.JsonParser;

public final class PacketUpdateData {
	private final String content;

	public PacketUpdateData(UpdateDataRequest request) {
		final JsonObject jsonObject = new JsonObject();
		request.serializeData(new JsonWriter(jsonObject));
		content = jsonObject.toString();
	}

	/** On the server: reads the request against the player's level's simulator and applies it there. */
	public void runServer(MinecraftServer server, class_3222 player) {
		apply(player.method_51469(), simulator -> new UpdateDataRequest(new JsonReader(JsonParser.parseString(content)), simulator));
	}

	public static void sendDirectlyToServerRail(class_3218 level, Rail rail) {
		apply(level, simulator -> new UpdateDataRequest(simulator).addRail(rail));
	}

	private static void apply(class_3218 level, java.util.function.Function<Simulator, UpdateDataRequest> request) {
		final Simulator simulator = MTR.getSimulator(level);
		if (simulator != null) {
			simulator.run(() -> request.apply(simulator).update(simulator));
		}
	}
}
