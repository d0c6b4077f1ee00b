// Stand-in for NeoForge's NeoForge: EVENT_BUS, the game's event bus (server and client game events).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import standin.host.LoaderEventBus;

public final class NeoForge {
	public static final IEventBus EVENT_BUS = new LoaderEventBus(SubscribeEvent.class);

	private NeoForge() {
	}
}
