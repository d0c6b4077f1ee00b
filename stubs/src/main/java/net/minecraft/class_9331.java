// Stand-in for the game's DataComponentType (class_9331): the key of one kind of item data.
package net.minecraft;

public final class class_9331<T> {
	private final String name;

	class_9331(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	/** ComponentType.builder(): how the host mods make their own item data kinds. */
	public static <T> class_9332<T> method_57873() {
		return new class_9332<>();
	}

	public static final class class_9332<T> {
		private String name = "component";

		/** Stand-in only: the name shown by toString. */
		public class_9332<T> named(String name) {
			this.name = name;
			return this;
		}

		public class_9331<T> method_57880() {
			return new class_9331<>(name);
		}
	}
}
