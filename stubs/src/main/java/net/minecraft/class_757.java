// Stand-in for the game's GameRenderer (class_757): the built-in shaders by name; the renderer's camera.
package net.minecraft;

public class class_757 {
	private static final class_5944 POSITION_COLOR = new class_5944("position_color");
	private static final class_5944 RENDERTYPE_LINES = new class_5944("rendertype_lines");
	private static final class_5944 POSITION_TEX = new class_5944("position_tex");
	private static final class_5944 POSITION_TEX_COLOR = new class_5944("position_tex_color");
	private final class_4184 camera = new class_4184();

	public static class_5944 method_34540() {
		return POSITION_COLOR;
	}

	public static class_5944 method_34535() {
		return RENDERTYPE_LINES;
	}

	public static class_5944 method_34542() {
		return POSITION_TEX;
	}

	public static class_5944 method_34543() {
		return POSITION_TEX_COLOR;
	}

	public class_4184 method_19418() {
		return camera;
	}
}
