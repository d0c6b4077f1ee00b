// Stand-in for the game's ResourceLocation (class_2960): a namespaced id "namespace:path".
package net.minecraft;

public final class class_2960 {
	private final String namespace;
	private final String path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	/** An id in the "minecraft" namespace. */
	public static class_2960 method_60656(String path) {
		return new class_2960("minecraft", path);
	}

	/** "namespace:path" or "path" (minecraft); null when a character is not allowed. */
	public static class_2960 method_12829(String text) {
		final int colon = text.indexOf(':');
		final String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
		final String path = text.substring(colon + 1);
		return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9/._-]+") ? new class_2960(namespace, path) : null;
	}

	/** Like method_12829 but throws for a character that is not allowed (ResourceLocation.parse). */
	public static class_2960 method_60654(String text) {
		final class_2960 id = method_12829(text);
		if (id == null) {
			throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + text);
		}
		return id;
	}

	public String method_12836() {
		return namespace;
	}

	public String method_12832() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
