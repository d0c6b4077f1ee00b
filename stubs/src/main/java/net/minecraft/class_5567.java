// Stand-in for the game's ChunkStatusUpdateListener (class_5567): told when a chunk's ticking state changes.
package net.minecraft;

public interface class_5567 {
}
