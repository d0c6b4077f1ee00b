// Stand-in for the game's BlockStateProperties (class_2741): the shared properties the mod names.
package net.minecraft;

/**
 * Constants built once, at class load, through the property factories.
 */
public final class class_2741 {
	public static final class_2753 field_12525 = class_2753.method_11845("facing", class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039, class_2350.field_11036, class_2350.field_11033);
	public static final class_2753 field_12481 = class_2753.method_11845("facing", class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
	public static final class_2753 field_12545 = class_2753.method_11845("facing", class_2350.field_11033, class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034);
	public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");

	private class_2741() {
	}
}
