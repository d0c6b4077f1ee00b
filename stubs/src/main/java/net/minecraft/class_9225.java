// Stand-in for the game's PackSelectionConfig / ResourcePackPosition (class_9225): whether a pack is always on, and
// where it goes in the pack list.
package net.minecraft;

public record class_9225(boolean required, class_3288.class_3289 defaultPosition, boolean fixedPosition) {
}
