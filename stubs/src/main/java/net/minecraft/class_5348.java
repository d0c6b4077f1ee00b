// Stand-in for the game's StringVisitable (class_5348): something that reads as a plain string.
package net.minecraft;

public interface class_5348 {
	String getString();
}
