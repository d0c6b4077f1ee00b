// Stand-in for Architectury's EventBuses (Forge): keeps each mod's event bus by mod id, where Architectury's Forge
// registries find the bus to register on.
package dev.architectury.platform.forge;

import net.minecraftforge.eventbus.api.IEventBus;

import java.util.HashMap;
import java.util.Map;

public final class EventBuses {
	private static final Map<String, IEventBus> BUSES = new HashMap<>();

	private EventBuses() {
	}

	public static void registerModEventBus(String modId, IEventBus bus) {
		if (BUSES.putIfAbsent(modId, bus) != null) {
			throw new IllegalStateException("Duplicate event bus for mod " + modId);
		}
	}
}
