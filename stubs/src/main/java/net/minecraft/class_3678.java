// Stand-in for the game's WindowEventHandler (class_3678): told when the window gains focus or is resized.
package net.minecraft;

public interface class_3678 {
}
