// Stand-in for the game's TooltipFlag (class_1836): normal or advanced tooltips.
package net.minecraft;

public interface class_1836 {
	class_1836 field_41070 = () -> false;

	boolean method_8035();
}
