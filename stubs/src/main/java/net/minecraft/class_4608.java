// Stand-in for the game's OverlayTexture (class_4608): packed overlay texture coordinates.
package net.minecraft;

public class class_4608 {
	/** NO_OVERLAY: u 0, v 10 packed as the game does (u | v << 16). */
	public static final int field_21444 = 10 << 16;
}
