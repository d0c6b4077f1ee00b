// Stand-in for the game's TagKey (class_6862): a named group of registry entries (only carried, never resolved here).
package net.minecraft;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 location) {
}
