// Stand-in for Architectury's LifecycleEvent (server lifecycle), fired by the stand-in host (standin.host.ServerHost).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
	Event<ServerState> SERVER_STARTING = state();
	Event<ServerState> SERVER_STARTED = state();
	Event<ServerState> SERVER_STOPPING = state();
	Event<ServerState> SERVER_STOPPED = state();

	private static Event<ServerState> state() {
		return EventFactory.of(listeners -> server -> listeners.forEach(l -> l.stateChanged(server)));
	}

	@FunctionalInterface
	interface ServerState {
		void stateChanged(MinecraftServer instance);
	}
}
