// Stand-in for the game's BuiltInRegistries (class_7923). field_41167 holds the registries themselves under their
// keys' ids (e.g. minecraft:block), so a registry key finds its registry.
package net.minecraft;

public final class class_7923 {
	public static final class_2378<class_2378<?>> field_41167 = new class_2370<>(null);
	public static final class_2378<class_2248> field_41175 = register("block", new class_2370<>(class_2960.method_60656("air")));
	public static final class_2378<class_1792> field_41178 = register("item", new class_2370<>(class_2960.method_60656("air")));
	public static final class_2378<class_1299<?>> field_41177 = register("entity_type", new class_2370<>(null));
	public static final class_2378<class_2591<?>> field_41181 = register("block_entity_type", new class_2370<>(null));
	public static final class_2378<class_3414> field_41172 = register("sound_event", new class_2370<>(null));
	public static final class_2378<class_2396<?>> field_41180 = register("particle_type", new class_2370<>(null));
	public static final class_2378<class_1761> field_44687 = register("creative_mode_tab", new class_2370<>(null));

	static {
		// The game's own blocks and items are registered when the registry is first used.
		init(class_2246.class);
		init(class_1802.class);
	}

	private class_7923() {
	}

	private static void init(Class<?> type) {
		try {
			Class.forName(type.getName(), true, type.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> class_2378<T> register(String name, class_2378<T> registry) {
		return class_2378.method_10230(field_41167, class_2960.method_60656(name), registry);
	}
}
