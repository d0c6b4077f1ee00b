// Stand-in for the game's GuiGraphics / DrawContext (class_332): 2D drawing calls of a screen. There is no window
// here: each call is counted (drawCalls, stand-in only), and fills, texts and textures are kept in order (drawn); items
// are drawn by the item renderer through the client's buffers.
package net.minecraft;

public class class_332 {
	private final class_310 client;
	private final class_4587 matrices = new class_4587();
	private final java.util.Deque<int[]> scissors = new java.util.ArrayDeque<>();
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
		drawn.add(new Drawn("fill", x1, y1, x2, y2, color));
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
		drawn.add(new Drawn(text, x, y, x + font.method_1727(text), y + 9, color));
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

	/** enableScissor: pushes a clip rectangle (intersected with the one on top, as the game's scissor stack does). */
	public void method_44379(int x1, int y1, int x2, int y2) {
		final int[] top = scissors.peekLast();
		scissors.addLast(top == null ? new int[]{x1, y1, x2, y2} : new int[]{Math.max(x1, top[0]), Math.max(y1, top[1]), Math.min(x2, top[2]), Math.min(y2, top[3])});
	}

	/** disableScissor: pops the clip rectangle pushed last. */
	public void method_44380() {
		if (scissors.pollLast() == null) {
			throw new IllegalStateException("Scissor stack underflow");
		}
	}

	/** renderTooltip(font, lines, tooltip data, x, y). */
	public void method_51437(class_327 font, java.util.List<class_2561> lines, java.util.Optional<class_5632> data, int x, int y) {
		drawCalls++;
	}

	/** Stand-in only: what was drawn, in order: a fill ("fill"), a text (the text) or a texture (its id), with its rectangle and colour. */
	public final java.util.List<Drawn> drawn = new java.util.ArrayList<>();

	public record Drawn(Object what, int x1, int y1, int x2, int y2, int color) {
	}

	/** drawTexture: the region (u, v, regionWidth x regionHeight) of the texture (textureWidth x textureHeight) over the rectangle. */
	public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		drawCalls++;
		drawn.add(new Drawn(texture, x, y, x + width, y + height, -1));
	}

	/** renderItem(stack, x, y): the item in the 16 x 16 slot at (x, y), drawn at once through the client's buffers. */
	public void method_51427(class_1799 stack, int x, int y) {
		drawCalls++;
		final class_310 minecraft = class_310.method_1551();
		if (stack.method_7960()) {
			return;
		}
		final class_1087 model = minecraft.method_1480().method_4019(stack, minecraft.field_1687, minecraft.field_1724, 0);
		matrices.method_22903();
		matrices.method_46416(x + 8, y + 8, 150);
		matrices.method_22905(16, -16, 16);
		minecraft.method_1480().method_23179(stack, class_811.GUI, false, matrices, minecraft.method_22940().method_23000(), class_765.field_32767, class_4608.field_21444, model);
		minecraft.method_22940().method_23000().method_22993();
		matrices.method_22909();
	}
}
