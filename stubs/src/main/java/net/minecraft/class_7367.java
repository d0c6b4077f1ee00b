// Stand-in for the game's IoSupplier / InputSupplier (class_7367): opens something that may fail with an IOException.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
	T get() throws IOException;
}
