// Stand-in for the game's Shapes (class_259): the empty shape and the full block.
package net.minecraft;

import java.util.List;

public final class class_259 {
	private static final class_265 EMPTY = new class_265(List.of());
	private static final class_265 BLOCK = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

	private class_259() {
	}

	public static class_265 method_1073() {
		return EMPTY;
	}

	/** A shape of one box in world coordinates. */
	public static class_265 method_1078(class_238 box) {
		return new class_265(List.of(box));
	}

	/** box: a shape of one box from its corners. */
	public static class_265 method_31943(double x1, double y1, double z1, double x2, double y2, double z2) {
		return method_1078(new class_238(x1, y1, z1, x2, y2, z2));
	}

	public static class_265 method_1077() {
		return BLOCK;
	}
}
