// Stand-in for the game's ItemLike (class_1935): anything that stands for an item.
package net.minecraft;

public interface class_1935 {
	class_1792 method_8389();
}
