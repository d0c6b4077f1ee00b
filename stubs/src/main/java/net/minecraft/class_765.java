// Stand-in for the game's LightTexture (class_765): packs block and sky light into one int, as the game does.
package net.minecraft;

public class class_765 {
	public static final int field_32767 = 0xF000F0;

	public static int method_23687(int block, int sky) {
		return block << 4 | sky << 20;
	}

	public static int method_24186(int packed) {
		return packed >> 4 & 0xFFFF;
	}

	public static int method_24187(int packed) {
		return packed >> 20 & 0xFFFF;
	}
}
