// Stand-in for the game's Font / TextRenderer (class_327): measures text with a fixed-width 6px glyph, 9px line height;
// the texts it draws are kept (drawn).
package net.minecraft;

public class class_327 {
	public final int field_2000 = 9;
	/** Stand-in only: the texts drawn, in order: the text, where it starts (x, y through the matrix) and its colour. */
	public final java.util.List<Drawn> drawn = new java.util.ArrayList<>();

	public record Drawn(String text, org.joml.Vector3f position, int color) {
	}

	public int method_1727(String text) {
		return text == null ? 0 : text.length() * 6;
	}

	public int method_27525(class_5348 text) {
		return method_1727(text == null ? null : text.getString());
	}

	/** drawText into buffers (added by client): the text is kept, no glyphs are drawn here; returns the x after the text, as the game does. */
	public int method_27521(String text, float x, float y, int color, boolean shadow, org.joml.Matrix4f matrix, class_4597 buffers, class_6415 layerType, int background, int light) {
		drawn.add(new Drawn(text, matrix.transformPosition(x, y, 0, new org.joml.Vector3f()), color));
		return (int) x + method_1727(text);
	}

	/** Font.DisplayMode / TextLayerType. */
	public enum class_6415 {
		field_33993, field_33994, field_33995
	}
}
