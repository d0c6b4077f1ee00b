// Stand-in for the game's Commands (class_2170): the server's command dispatcher, filled through Architectury's
// CommandRegistrationEvent when it is built, and the run of a typed command line.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.event.events.common.CommandRegistrationEvent;

public class class_2170 {
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

	public class_2170(class_5364 selection) {
		CommandRegistrationEvent.EVENT.invoker().register(dispatcher, new class_7157() {
		}, selection);
	}

	public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public CommandDispatcher<class_2168> method_9235() {
		return dispatcher;
	}

	/** Runs a command line ("/" optional); errors go to the source as failure feedback, as the game does. */
	public void method_44252(class_2168 source, String command) {
		try {
			dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
		}
	}

	public enum class_5364 {
		field_25419, field_25420, field_25421
	}
}
