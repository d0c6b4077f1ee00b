// Stand-in for the game's LevelRenderer / WorldRenderer (class_761): only a reload of the chunk meshes (nothing to rebuild).
package net.minecraft;

public class class_761 {
	/** Stand-in only: how often reload() was asked. */
	public int reloads;

	public void method_3279() {
		reloads++;
	}
}
