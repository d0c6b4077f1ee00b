// Stand-in for the game's DirectionProperty (class_2753).
package net.minecraft;

import java.util.List;

/**
 * Names each direction by method_15434.
 */
public final class class_2753 extends class_2754<class_2350> {
	private class_2753(String name, List<class_2350> values) {
		super(name, class_2350.class, values, class_2350::method_15434);
	}

	public static class_2753 method_11845(String name, class_2350... values) {
		return new class_2753(name, List.of(values));
	}
}
