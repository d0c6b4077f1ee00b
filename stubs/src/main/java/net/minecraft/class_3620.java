// Stand-in for the game's MapColor (class_3620): the colour a block shows on maps (those named by callers).
package net.minecraft;

public final class class_3620 {
	/** CLEAR: nothing drawn. */
	public static final class_3620 field_16008 = new class_3620(0, 0);
	/** STONE (gray). */
	public static final class_3620 field_16023 = new class_3620(11, 0x707070);
	/** WATER (blue). */
	public static final class_3620 field_16019 = new class_3620(12, 0x4040FF);
	public final int field_16021;
	public final int field_16011;

	private class_3620(int id, int color) {
		field_16021 = id;
		field_16011 = color;
	}
}
