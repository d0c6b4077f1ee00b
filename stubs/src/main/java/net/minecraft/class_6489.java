// Stand-in for the game's WorldVersion (class_6489): a game version by name.
package net.minecraft;

public interface class_6489 {
	/** getName */
	String method_48019();
}
