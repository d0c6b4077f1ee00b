// Stand-in for Forge's MinecraftForge: EVENT_BUS, the game's event bus (server and client game events).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import standin.host.LoaderEventBus;

public final class MinecraftForge {
	public static final IEventBus EVENT_BUS = new LoaderEventBus(SubscribeEvent.class);

	private MinecraftForge() {
	}
}
