// Stand-in for the game's BiomeSource (class_1966): where a generator's biomes come from; the stand-in has one plain world.
package net.minecraft;

public abstract class class_1966 {
}
