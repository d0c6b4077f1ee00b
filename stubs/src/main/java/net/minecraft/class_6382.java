// Stand-in for the game's NarrationElementOutput (class_6382): collects what a widget says to the narrator.
package net.minecraft;

public interface class_6382 {
}
