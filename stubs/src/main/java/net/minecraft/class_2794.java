// Stand-in for the game's ChunkGenerator (class_2794): the stand-in world generates nothing, its chunks start as air.
package net.minecraft;

public abstract class class_2794 {
	/** getBiomeSource (mapping) */
	public abstract class_1966 method_12098();
}
