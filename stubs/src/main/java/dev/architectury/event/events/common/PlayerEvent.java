// Stand-in for Architectury's PlayerEvent (join and quit), fired by the stand-in host (standin.host.ServerHost).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_3222;

public interface PlayerEvent {
	Event<PlayerJoin> PLAYER_JOIN = EventFactory.of(listeners -> player -> listeners.forEach(l -> l.join(player)));
	Event<PlayerQuit> PLAYER_QUIT = EventFactory.of(listeners -> player -> listeners.forEach(l -> l.quit(player)));

	@FunctionalInterface
	interface PlayerJoin {
		void join(class_3222 player);
	}

	@FunctionalInterface
	interface PlayerQuit {
		void quit(class_3222 player);
	}
}
