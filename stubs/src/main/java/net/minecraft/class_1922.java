// Stand-in for the game's BlockGetter (class_1922): something blocks can be read from.
package net.minecraft;

public interface class_1922 {
	/** getBlockState */
	class_2680 method_8320(class_2338 pos);
}
