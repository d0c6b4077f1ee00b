// Stand-in for the game's MappedRegistry (class_2370): a registry held in two maps. With a default id, an
// unknown id gives the value registered under it, as the game's defaulted registries do.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> implements class_2378<T> {
	private final class_2960 defaultId;
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new IdentityHashMap<>();

	/** Stand-in only: the game builds its registries from keys and lifecycles. */
	public class_2370(class_2960 defaultId) {
		this.defaultId = defaultId;
	}

	void add(class_2960 id, T value) {
		if (byId.containsKey(id)) {
			throw new IllegalStateException("Duplicate registration " + id);
		}
		byId.put(id, value);
		ids.put(value, id);
	}

	@Override
	public class_2960 method_10221(T value) {
		return ids.get(value);
	}

	@Override
	public T method_10223(class_2960 id) {
		final T value = id == null ? null : byId.get(id);
		return value != null || defaultId == null ? value : byId.get(defaultId);
	}

	@Override
	public boolean method_10250(class_2960 id) {
		return byId.containsKey(id);
	}

	@Override
	public Iterator<T> iterator() {
		return byId.values().iterator();
	}
}
