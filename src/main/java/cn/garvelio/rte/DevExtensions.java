/*
 * Looks up optional development hooks by reflectively creating a fixed implementation class, and
 * falls back to a shared do-nothing Hooks instance when that class is absent or cannot be built.
 * The first result is cached in a volatile field, so later calls return it without loading again.
 * present() tells whether real hooks were found by comparing the cached value against that shared
 * fallback.
 */
package cn.garvelio.rte;

import cn.garvelio.rte.mapping.registry.CommandBuilder;

/**
 * Discovery point for optional development tools, loaded reflectively when
 * {@code cn.garvelio.rte.dev} is present, so class loading must not require that package.
 */
public final class DevExtensions {
	private static final String IMPLEMENTATION = "cn.garvelio.rte.dev.DevTools";
	private static final Hooks NONE = new Hooks() {
	};
	private static volatile Hooks hooks;

	private DevExtensions() {
	}

	public static Hooks hooks() {
		Hooks value = hooks;
		if (value == null) {
			value = load();
			hooks = value;
		}
		return value;
	}

	public static boolean present() {
		return hooks() != NONE;
	}

	private static Hooks load() {
		try {
			final Class<?> type = Class.forName(IMPLEMENTATION, true, DevExtensions.class.getClassLoader());
			final Hooks loaded = (Hooks) type.getDeclaredConstructor().newInstance();
			RTE.LOGGER.info("[DevExtensions] development tools loaded");
			return loaded;
		} catch (ClassNotFoundException ignored) {
			return NONE;
		} catch (ReflectiveOperationException | ClassCastException e) {
			RTE.LOGGER.warn("[DevExtensions] failed to load development tools", e);
			return NONE;
		}
	}

	public interface Hooks {
		default void registerRteCommands(CommandBuilder<?> commandBuilder) {
		}

		default void clientTick() {
		}
	}
}
