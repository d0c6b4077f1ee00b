// Stand-in for the game's ItemRenderer (class_918): draws items; nothing is drawn here.
package net.minecraft;

public class class_918 {
}
