// Stand-in for NeoForge's IEventBus: takes listeners, each called with the posted events of the type it takes (the
// stand-in host's bus, standin.host.LoaderEventBus, implements it).
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
	<T> void addListener(Consumer<T> listener);
}
