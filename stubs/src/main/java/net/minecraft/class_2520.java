// Stand-in for the game's Tag (class_2520): an NBT value; here only compounds are tags of their own.
package net.minecraft;

public interface class_2520 {
	/** The NBT type id (10 for a compound). */
	byte method_10711();
}
