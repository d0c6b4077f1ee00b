// Stand-in for Forge's ModLoadingContext: keeps the extension points a mod registers (e.g. its config screen factory),
// which the loader's screens read.
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public final class ModLoadingContext {
	private static final ModLoadingContext INSTANCE = new ModLoadingContext();
	private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

	private ModLoadingContext() {
	}

	public static ModLoadingContext get() {
		return INSTANCE;
	}

	public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> extension) {
		extensionPoints.put(point, extension);
	}

	/** The extension registered for that point. */
	public <T> Optional<T> getExtensionPoint(Class<T> point) {
		return Optional.ofNullable(extensionPoints.get(point)).map(extension -> point.cast(extension.get()));
	}
}
