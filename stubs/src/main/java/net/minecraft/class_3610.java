// Stand-in for the game's FluidState (class_3610): the fluid a block holds. The stand-in world has no fluids, so every
// block's fluid state is the empty one.
package net.minecraft;

public final class class_3610 {
	/** Stand-in only: the empty fluid state (the game gets it from its fluids). */
	public static final class_3610 EMPTY = new class_3610();

	private class_3610() {
	}

	/** isEmpty */
	public boolean method_15769() {
		return this == EMPTY;
	}
}
