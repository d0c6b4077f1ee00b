// Stand-in for Architectury's RegistrySupplier: an object queued in a DeferredRegister; get() works once it is registered.
package dev.architectury.registry.registries;

import net.minecraft.class_2960;

import java.util.function.Consumer;
import java.util.function.Supplier;

public interface RegistrySupplier<T> extends Supplier<T> {
	class_2960 getId();

	boolean isPresent();

	/** Runs the callback once the object is registered (at once if it already is). */
	void listen(Consumer<T> callback);
}
