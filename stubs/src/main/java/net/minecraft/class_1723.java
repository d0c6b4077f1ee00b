// Stand-in for the game's InventoryMenu / PlayerScreenHandler (class_1723): only the block atlas id screens bind.
package net.minecraft;

public class class_1723 {
	public static final class_2960 field_21668 = class_2960.method_60656("textures/atlas/blocks.png");
}
