// Stand-in for Forge's IEventBus: takes listeners, each called with the posted events of the type it takes (the stand-in
// host's bus, standin.host.LoaderEventBus, implements it).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
	<T> void addListener(Consumer<T> listener);
}
