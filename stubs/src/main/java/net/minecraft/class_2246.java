// Stand-in for the game's Blocks (class_2246): the game's own blocks that the mod names.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = register("air", new class_2248(class_4970.class_2251.method_9637()));
	public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637().method_9632(1.5f).method_31710(class_3620.field_16023)));
	public static final class_2248 field_10563 = register("oak_stairs", new class_2510(class_4970.class_2251.method_9637().method_9632(2.0f)));

	private class_2246() {
	}

	private static class_2248 register(String name, class_2248 block) {
		return class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(name), block);
	}
}
