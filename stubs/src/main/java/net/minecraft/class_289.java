// Stand-in for the game's Tesselator (class_289): hands out buffer builders for immediate drawing.
package net.minecraft;

public class class_289 {
	private static final class_289 INSTANCE = new class_289();
	private final class_287 builder = new class_287(class_293.class_5596.field_27382, class_290.field_1590);

	public static class_289 method_1348() {
		return INSTANCE;
	}

	public class_287 method_60827(class_293.class_5596 mode, class_293 format) {
		return new class_287(mode, format);
	}

	/** getBuilder: the tesselator's own buffer builder. */
	public class_287 method_1349() {
		return builder;
	}
}
