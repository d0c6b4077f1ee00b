// Stand-in for the game's BlockRenderDispatcher / BlockRenderManager (class_776): draws blocks; nothing is drawn here.
package net.minecraft;

public class class_776 {
}
