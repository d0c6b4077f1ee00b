// Stand-in for the game's StateDefinition (class_2689): every state of a block, one per combination of its
// properties' values, with each state's neighbours (the same state with one value changed) linked up front.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The constructor extends a list of value maps one property at a time and makes a state for each
 * map. It then fills each state's table through the byValues lookup.
 */
public final class class_2689<O, S extends class_2688<O, S>> {
	private final Map<String, class_2769<?>> properties;
	private final List<S> states = new ArrayList<>();

	private class_2689(O owner, Map<String, class_2769<?>> properties, BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
		this.properties = properties;
		final Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();
		List<Map<class_2769<?>, Comparable<?>>> combinations = new ArrayList<>();
		combinations.add(new LinkedHashMap<>());
		for (class_2769<?> property : properties.values()) {
			final List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> combination : combinations) {
				for (Comparable<?> value : property.method_11898()) {
					final Map<class_2769<?>, Comparable<?>> extended = new LinkedHashMap<>(combination);
					extended.put(property, value);
					next.add(extended);
				}
			}
			combinations = next;
		}
		for (Map<class_2769<?>, Comparable<?>> combination : combinations) {
			final S state = factory.apply(owner, combination);
			byValues.put(combination, state);
			states.add(state);
		}
		for (Map.Entry<Map<class_2769<?>, Comparable<?>>, S> entry : byValues.entrySet()) {
			for (class_2769<?> property : properties.values()) {
				final Map<Comparable<?>, S> row = new LinkedHashMap<>();
				for (Comparable<?> value : property.method_11898()) {
					final Map<class_2769<?>, Comparable<?>> changed = new LinkedHashMap<>(entry.getKey());
					changed.put(property, value);
					row.put(value, byValues.get(changed));
				}
				entry.getValue().neighbours.put(property, row);
			}
		}
	}

	/** The first state: every property at its first value. */
	public S method_11664() {
		return states.get(0);
	}

	public List<S> method_11662() {
		return states;
	}

	public Collection<class_2769<?>> method_11659() {
		return properties.values();
	}

	public class_2769<?> method_11663(String name) {
		return properties.get(name);
	}

	public static final class class_2690<O, S extends class_2688<O, S>> {
		private final O owner;
		private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

		public class_2690(O owner) {
			this.owner = owner;
		}

		public class_2690<O, S> method_11667(class_2769<?>... added) {
			for (class_2769<?> property : added) {
				// Only duplicates are rejected here; the game also rejects invalid names and
				// properties with fewer than two values.
				if (properties.containsKey(property.method_11899())) {
					throw new IllegalArgumentException("Duplicate property " + property + " in " + owner);
				}
				properties.put(property.method_11899(), property);
			}
			return this;
		}

		/** Stand-in only: the game passes a factory of its own shape. */
		public class_2689<O, S> build(BiFunction<O, Map<class_2769<?>, Comparable<?>>, S> factory) {
			return new class_2689<>(owner, properties, factory);
		}
	}
}
