// Stand-in for the game's Holder / RegistryEntry (class_6880): a reference to a registered value.
package net.minecraft;

public interface class_6880<T> {
	T comp_349();

	static <T> class_6880<T> method_40223(T value) {
		return () -> value;
	}
}
