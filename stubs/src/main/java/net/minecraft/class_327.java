// Stand-in for the game's Font / TextRenderer (class_327): measures text with a fixed-width 6px glyph, 9px line height.
package net.minecraft;

public class class_327 {
	public final int field_2000 = 9;

	public int method_1727(String text) {
		return text == null ? 0 : text.length() * 6;
	}

	public int method_27525(class_5348 text) {
		return method_1727(text == null ? null : text.getString());
	}
}
