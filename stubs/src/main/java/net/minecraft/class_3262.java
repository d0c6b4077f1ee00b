// Stand-in for the game's PackResources / ResourcePack (class_3262): one resource pack, named by its id.
package net.minecraft;

public interface class_3262 {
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
}
