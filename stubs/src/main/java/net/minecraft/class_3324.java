// Stand-in for the game's PlayerList (class_3324): the players on the server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
	private final List<class_3222> players = new CopyOnWriteArrayList<>();
	private final MinecraftServer server;

	public class_3324(MinecraftServer server) {
		this.server = server;
	}

	/** The players online (the host adds and removes them here). */
	public List<class_3222> method_14571() {
		return players;
	}

	/** View distance in chunks. */
	public int method_14568() {
		return 10;
	}

	/** The player of that name, or null. */
	public class_3222 method_14566(String name) {
		for (final class_3222 player : players) {
			if (player.method_7334().getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/** The player with that UUID, or null. */
	public class_3222 method_14602(UUID uuid) {
		for (final class_3222 player : players) {
			if (player.method_5667().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	public MinecraftServer method_14561() {
		return server;
	}
}
