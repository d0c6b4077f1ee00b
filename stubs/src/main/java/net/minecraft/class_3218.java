// Stand-in for the game's ServerLevel (class_3218): a level on the server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.List;

public class class_3218 extends class_1937 {
	private final MinecraftServer server;

	/** The stand-in's own constructor: the game's takes storage, generators and more that nothing here uses. */
	public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
		super(dimension);
		this.server = server;
	}

	@Override
	public MinecraftServer method_8503() {
		return server;
	}

	@Override
	public boolean method_8608() {
		return false;
	}

	private final class_3215 chunks = new class_3215(this);

	/** getChunkSource */
	public class_3215 method_14178() {
		return chunks;
	}

	@Override
	public class_3215 method_8398() {
		return chunks;
	}

	/** setDayTime */
	public void method_29199(long time) {
		dayTime = time;
	}

	/** The players in this level. */
	public List<class_3222> method_18456() {
		return server.method_3760().method_14571().stream().filter(player -> player.method_51469() == this).toList();
	}

	/** Stand-in only: the time step of the game's level tick (game time and day time go on by one). */
	public void tickTime() {
		gameTime++;
		dayTime++;
	}
}
