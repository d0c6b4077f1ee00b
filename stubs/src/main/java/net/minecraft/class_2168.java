// Stand-in for the game's CommandSourceStack (class_2168): who runs a command (console or player), where, with which
// permission level, and where its feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class class_2168 {
	private final MinecraftServer server;
	private final class_3218 level;
	private final class_3222 player;
	private final int permission;
	private final String name;
	private final Consumer<class_2561> output;

	/** The stand-in's own constructor: the game's takes a source, position, rotation, entity... that nothing here uses. */
	public class_2168(MinecraftServer server, class_3218 level, class_3222 player, int permission, String name, Consumer<class_2561> output) {
		this.server = server;
		this.level = level;
		this.player = player;
		this.permission = permission;
		this.name = name;
		this.output = output;
	}

	public boolean method_9259(int level) {
		return permission >= level;
	}

	public class_3218 method_9225() {
		return level;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	/** The player running the command, or null for the console. */
	public class_3222 method_44023() {
		return player;
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return player;
	}

	public String method_9214() {
		return name;
	}

	/** Success feedback; with broadcastToOps the server log (console) also gets it, as in the game. */
	public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
		final class_2561 text = message.get();
		output.accept(text);
		if (broadcastToOps && player != null) {
			System.out.println("[" + name + ": " + text.getString() + "]");
		}
	}

	public void method_9213(class_2561 message) {
		output.accept(message);
	}
}
