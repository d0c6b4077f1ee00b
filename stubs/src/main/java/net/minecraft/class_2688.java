// Stand-in for the game's StateHolder (class_2688): one combination of property values of an owner. States are
// made once by the state manager, so with() returns the one shared instance for each combination.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
	protected final O field_24739;
	private final Map<class_2769<?>, Comparable<?>> entries;
	final Map<class_2769<?>, Map<Comparable<?>, S>> neighbours = new HashMap<>();

	protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
		this.field_24739 = owner;
		this.entries = new LinkedHashMap<>(entries);
	}

	public Map<class_2769<?>, Comparable<?>> method_11656() {
		return entries;
	}

	/** The properties this state has. */
	public java.util.Collection<class_2769<?>> method_28501() {
		return entries.keySet();
	}

	public boolean method_28498(class_2769<?> property) {
		return entries.containsKey(property);
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		final Comparable<?> value = entries.get(property);
		if (value == null) {
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + field_24739);
		}
		return (T) value;
	}

	public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
		final Map<Comparable<?>, S> row = neighbours.get(property);
		if (row == null) {
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + field_24739);
		}
		final S state = row.get(value);
		if (state == null) {
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + field_24739);
		}
		return state;
	}

	@Override
	public String toString() {
		return field_24739 + (entries.isEmpty() ? "" : entries.toString());
	}
}
