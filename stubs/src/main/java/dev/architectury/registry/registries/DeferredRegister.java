// Stand-in for Architectury's DeferredRegister: queues objects for a game registry (found in class_7923.field_41167 by
// the registry key's id) and puts them there, in order, when register() runs.
package dev.architectury.registry.registries;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class DeferredRegister<T> {
	private final class_5321<class_2378<T>> key;
	private final List<Entry<? extends T>> entries = new ArrayList<>();
	private boolean registered;

	private DeferredRegister(class_5321<class_2378<T>> key) {
		this.key = key;
	}

	/**
	 * The mod id is ignored in this stub, unlike Architectury, which looks up its registrar for
	 * the key by the mod id.
	 */
	public static <T> DeferredRegister<T> create(String modId, class_5321<class_2378<T>> key) {
		return new DeferredRegister<>(key);
	}

	public <R extends T> RegistrySupplier<R> register(class_2960 id, Supplier<? extends R> supplier) {
		final Entry<R> entry = new Entry<>(id, supplier);
		entries.add(entry);
		if (registered) {
			entry.register(registry());
		}
		return entry;
	}

	/** Creates and registers every queued object. */
	public void register() {
		// A second call does nothing in this stub, whereas Architectury's DeferredRegister throws
		// an IllegalStateException.
		if (!registered) {
			registered = true;
			final class_2378<T> registry = registry();
			entries.forEach(entry -> entry.register(registry));
		}
	}

	@SuppressWarnings("unchecked")
	private class_2378<T> registry() {
		final class_2378<T> registry = (class_2378<T>) class_7923.field_41167.method_10223(key.method_29177());
		if (registry == null) {
			throw new IllegalStateException("No game registry for " + key);
		}
		return registry;
	}

	private static final class Entry<R> implements RegistrySupplier<R> {
		private final class_2960 id;
		private final Supplier<? extends R> supplier;
		private final List<Consumer<R>> listeners = new ArrayList<>();
		private R value;

		private Entry(class_2960 id, Supplier<? extends R> supplier) {
			this.id = id;
			this.supplier = supplier;
		}

		private <T> void register(class_2378<T> registry) {
			value = supplier.get();
			class_2378.method_10230(registry, id, (T) value);
			listeners.forEach(listener -> listener.accept(value));
		}

		@Override
		public void listen(Consumer<R> callback) {
			if (value == null) {
				listeners.add(callback);
			} else {
				callback.accept(value);
			}
		}

		@Override
		public class_2960 getId() {
			return id;
		}

		@Override
		public boolean isPresent() {
			return value != null;
		}

		@Override
		public R get() {
			if (value == null) {
				throw new IllegalStateException("Registry object " + id + " is not registered yet");
			}
			return value;
		}
	}
}
