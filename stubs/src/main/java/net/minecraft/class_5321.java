// Stand-in for the game's ResourceKey (class_5321): an id inside a named registry (e.g. a dimension).
package net.minecraft;

public final class class_5321<T> {
	private final class_2960 registry;
	private final class_2960 location;

	private class_5321(class_2960 registry, class_2960 location) {
		this.registry = registry;
		this.location = location;
	}

	public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 location) {
		return new class_5321<>(registry.location, location);
	}

	/** The key of a registry itself. */
	public static <T> class_5321<class_2378<T>> method_29180(class_2960 location) {
		return new class_5321<>(class_2960.method_60656("root"), location);
	}

	public class_2960 method_29177() {
		return location;
	}

	/** location() under its Forge (SRG) name. */
	public class_2960 m_135782_() {
		return location;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_5321<?> other && registry.equals(other.registry) && location.equals(other.location);
	}

	@Override
	public int hashCode() {
		return registry.hashCode() * 31 + location.hashCode();
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + location + "]";
	}
}
