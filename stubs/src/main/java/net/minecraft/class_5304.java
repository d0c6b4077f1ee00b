// Stand-in for the game's CustomSpawner (class_5304): spawns special mobs each tick (the stand-in spawns none).
package net.minecraft;

public interface class_5304 {
}
