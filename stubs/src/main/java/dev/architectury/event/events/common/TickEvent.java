// Stand-in for Architectury's TickEvent (server and per-level ticks), fired by the stand-in host (standin.host.ServerHost).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public interface TickEvent {
	Event<Server> SERVER_PRE = EventFactory.of(listeners -> server -> listeners.forEach(l -> l.tick(server)));
	Event<Server> SERVER_POST = EventFactory.of(listeners -> server -> listeners.forEach(l -> l.tick(server)));
	Event<ServerLevelTick> SERVER_LEVEL_PRE = EventFactory.of(listeners -> level -> listeners.forEach(l -> l.tick(level)));
	Event<ServerLevelTick> SERVER_LEVEL_POST = EventFactory.of(listeners -> level -> listeners.forEach(l -> l.tick(level)));

	@FunctionalInterface
	interface Server {
		void tick(MinecraftServer instance);
	}

	@FunctionalInterface
	interface ServerLevelTick {
		void tick(class_3218 instance);
	}
}
