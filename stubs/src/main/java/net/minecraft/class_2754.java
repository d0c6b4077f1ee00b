// Stand-in for the game's EnumProperty (class_2754): some constants of an enum, each named by its serialised name.
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
	private final List<T> values;
	private final Function<T, String> names;

	/** Stand-in only: the game reads names through StringRepresentable. */
	protected class_2754(String name, Class<T> type, List<T> values, Function<T, String> names) {
		super(name, type);
		this.values = values;
		this.names = names;
	}

	@Override
	public Collection<T> method_11898() {
		return values;
	}

	@Override
	public String method_11901(T value) {
		return names.apply(value);
	}
}
