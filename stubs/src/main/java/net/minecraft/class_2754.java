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

	// Members the mod's holders EnumProperty / DirectionProperty call (mapping).
	/** getName of a value: its serialised name. */
	public String method_11846(T value) {
		return method_11901(value);
	}

	/** create with all constants of the enum. */
	public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) {
		return method_11847(name, type, java.util.Arrays.asList(type.getEnumConstants()));
	}

	/** create with the constants that pass the filter. */
	public static <T extends Enum<T> & class_3542> class_2754<T> method_11848(String name, Class<T> type, java.util.function.Predicate<T> filter) {
		return method_11847(name, type, java.util.Arrays.stream(type.getEnumConstants()).filter(filter).toList());
	}

	@SafeVarargs
	public static <T extends Enum<T> & class_3542> class_2754<T> method_11849(String name, Class<T> type, T... values) {
		return method_11847(name, type, List.of(values));
	}

	public static <T extends Enum<T> & class_3542> class_2754<T> method_11847(String name, Class<T> type, Collection<T> values) {
		return new class_2754<>(name, type, List.copyOf(values), class_3542::method_15434);
	}
}
