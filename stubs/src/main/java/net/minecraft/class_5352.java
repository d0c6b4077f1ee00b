// Stand-in for the game's PackSource / ResourcePackSource (class_5352): where a pack comes from.
package net.minecraft;

public final class class_5352 {
	/** A pack the game or a mod adds by itself. */
	public static final class_5352 field_25348 = new class_5352();

	private class_5352() {
	}
}
