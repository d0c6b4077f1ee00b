// Stand-in for the game's CommandBuildContext (class_7157): handed to command registration; nothing of it is called.
package net.minecraft;

public interface class_7157 {
}
