// Stand-in for the game's Registry (class_2378): values by id, and ids by value.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
	/** Null for a value that is not registered. */
	class_2960 method_10221(T value);

	/** The registry's default value (or null) for an unknown id. */
	T method_10223(class_2960 id);

	boolean method_10250(class_2960 id);

	static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
		((class_2370<V>) registry).add(id, value);
		return value;
	}
}
