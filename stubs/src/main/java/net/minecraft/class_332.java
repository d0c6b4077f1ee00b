// Stand-in for the game's GuiGraphics / DrawContext (class_332): 2D drawing calls of a screen. There is no window
// here: each call is counted (drawCalls, stand-in only) and otherwise does nothing visible.
package net.minecraft;

public class class_332 {
	private final class_310 client;
	private final class_4587 matrices = new class_4587();
	/** Stand-in only: how many draw calls this context received. */
	public int drawCalls;

	public class_332(class_310 client) {
		this.client = client;
	}

	public class_4587 method_51448() {
		return matrices;
	}

	public int method_51421() {
		return client == null ? 0 : client.method_22683().method_4486();
	}

	public int method_51443() {
		return client == null ? 0 : client.method_22683().method_4502();
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		drawCalls++;
	}

	public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
		drawCalls++;
	}

	public void method_25292(int x1, int x2, int y, int color) {
		drawCalls++;
	}

	public void method_25301(int x, int y1, int y2, int color) {
		drawCalls++;
	}

	public void method_49601(int x, int y, int width, int height, int color) {
		drawCalls++;
	}

	public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
		drawCalls++;
		return x + font.method_1727(text);
	}

	public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
		return method_51433(font, text.getString(), x, y, color, shadow);
	}

	public int method_25303(class_327 font, String text, int x, int y, int color) {
		return method_51433(font, text, x, y, color, true);
	}

	public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
		return method_51439(font, text, x, y, color, true);
	}

	public void method_25300(class_327 font, String text, int centerX, int y, int color) {
		method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
	}

	public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
		method_25300(font, text.getString(), centerX, y, color);
	}

}
