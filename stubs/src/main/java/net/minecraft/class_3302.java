// Stand-in for the game's ResourceReloader (class_3302): something the resource manager reloads with the packs.
package net.minecraft;

public interface class_3302 {
}
