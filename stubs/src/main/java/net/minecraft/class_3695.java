// Stand-in for the game's ProfilerFiller (class_3695): named timing sections; the stand-in keeps no timings.
package net.minecraft;

public interface class_3695 {
	default void method_15396(String section) {
	}

	default void method_15407() {
	}
}
