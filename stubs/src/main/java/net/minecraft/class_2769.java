// Stand-in for the game's Property (class_2769): a named block-state property with a fixed set of values.
package net.minecraft;

import java.util.Collection;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;

	protected class_2769(String name, Class<T> type) {
		this.name = name;
		this.type = type;
	}

	public String method_11899() {
		return name;
	}

	public Class<T> method_11902() {
		return type;
	}

	/** Every value, the first being the default of a new state manager. */
	public abstract Collection<T> method_11898();

	public abstract String method_11901(T value);

	public Optional<T> method_11900(String text) {
		for (T value : method_11898()) {
			if (method_11901(value).equals(text)) {
				return Optional.of(value);
			}
		}
		return Optional.empty();
	}

	@Override
	public String toString() {
		return name;
	}

	/** generateHashCode (mapping): from the value type and the name, as the game does. */
	public int method_11799() {
		return 31 * method_11902().hashCode() + method_11899().hashCode();
	}
}
