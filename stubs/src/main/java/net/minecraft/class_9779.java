// Stand-in for the game's DeltaTracker (class_9779): the partial tick of the frame being drawn.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
	/** getGameTimeDeltaPartialTick */
	float method_60637(boolean ignoreFrozenGame);
}
