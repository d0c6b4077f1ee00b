// Stand-in for the game's DisplayData / WindowSettings (class_543): the size a window opens with.
package net.minecraft;

public class class_543 {
	public final int field_3279;
	public final int field_3278;

	public class_543(int width, int height) {
		this.field_3279 = width;
		this.field_3278 = height;
	}
}
