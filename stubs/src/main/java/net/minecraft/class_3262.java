// Stand-in for the game's PackResources / ResourcePack (class_3262): one resource pack, named by its id.
package net.minecraft;

public interface class_3262 extends AutoCloseable {
	/** The stand-in's one pack: the class path. */
	class_3262 CLASSPATH = () -> "classpath";

	String method_14409();

	/** openRoot: a file at the pack's root (the class path's root here). */
	default class_7367<java.io.InputStream> method_14410(String... segments) {
		final String path = String.join("/", segments);
		return class_3262.class.getClassLoader().getResource(path) == null ? null : () -> class_3262.class.getClassLoader().getResourceAsStream(path);
	}

	/** open: a resource of the pack by type and id ("assets/<ns>/<path>" or "data/<ns>/<path>"). */
	default class_7367<java.io.InputStream> method_14405(class_3264 type, class_2960 id) {
		return method_14410(type.method_14413(), id.method_12836(), id.method_12832());
	}

	// Members the mod's own packs override (added by clientA); the class path pack lists nothing through them.
	/** listResources: the pack's resources of that type and namespace whose path starts with prefix. */
	default void method_14408(class_3264 type, String namespace, String prefix, class_7664 visitor) {
	}

	/** getNamespaces */
	default java.util.Set<String> method_14406(class_3264 type) {
		return java.util.Set.of();
	}

	/** getMetadataSection: that section of the pack's pack.mcmeta, or null. */
	default <T> T method_14407(class_3270<T> reader) throws java.io.IOException {
		final class_7367<java.io.InputStream> root = method_14410("pack.mcmeta");
		if (root == null) {
			return null;
		}
		try (java.io.InputStream stream = root.get()) {
			return class_3255.method_14392(reader, stream);
		}
	}

	/** location */
	default class_9224 method_56926() {
		return new class_9224(method_14409(), class_2561.method_43470(method_14409()), class_5352.field_25348, java.util.Optional.empty());
	}

	@Override
	default void close() {
	}

	/** ResultConsumer: takes each listed resource's id and opener. */
	interface class_7664 extends java.util.function.BiConsumer<class_2960, class_7367<java.io.InputStream>> {
	}
}
