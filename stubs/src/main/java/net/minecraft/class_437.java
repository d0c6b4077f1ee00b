// Stand-in for the game's Screen (class_437): a titled GUI page with a size, its client and its text renderer; init,
// render, input and close hooks that subclasses override; render draws the widgets added with addRenderableWidget, a click goes to them.
package net.minecraft;

public abstract class class_437 {
	protected final class_2561 field_22785;
	public class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	private boolean dragging;
	private final java.util.List<Object> children = new java.util.ArrayList<>();
	private final java.util.List<Object> drawables = new java.util.ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public class_2561 method_25440() {
		return field_22785;
	}

	/** Screen.init(client, width, height): sets size and client, then the subclass init. */
	public void method_25410(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = client == null ? new class_327() : client.field_1772;
		field_22789 = width;
		field_22790 = height;
		method_25426();
	}

	protected void method_25426() {
	}

	/** render: draws the widgets added with addRenderableWidget, in order. */
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		for (final Object drawable : java.util.List.copyOf(drawables)) {
			if (drawable instanceof class_339 widget) {
				widget.method_25394(graphics, mouseX, mouseY, delta);
			}
		}
	}

	public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
	}

	public void method_25393() {
	}

	public boolean method_25421() {
		return true;
	}

	public boolean method_25422() {
		return true;
	}

	public void method_25419() {
		if (field_22787 != null) {
			field_22787.method_1507(null);
		}
	}

	public void method_25432() {
	}

	/** mouseClicked: the first child widget that takes the click. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (final Object child : java.util.List.copyOf(children)) {
			if (child instanceof class_339 widget && widget.method_25402(mouseX, mouseY, button)) {
				return true;
			}
		}
		return false;
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		return false;
	}

	public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
		return false;
	}

	public void method_16014(double mouseX, double mouseY) {
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256 && method_25422()) {
			method_25419();
			return true;
		}
		return false;
	}

	public boolean method_16803(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	public boolean method_25400(char chr, int modifiers) {
		return false;
	}

	public boolean method_25405(double mouseX, double mouseY) {
		return false;
	}

	public void method_29638(java.util.List<java.nio.file.Path> paths) {
	}

	public int method_48590() {
		return 0;
	}

	public static boolean method_25442() {
		return class_3675.method_15987(0L, 340) || class_3675.method_15987(0L, 344);
	}

	public static boolean method_25441() {
		return class_3675.method_15987(0L, 341) || class_3675.method_15987(0L, 345);
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** setDragging */ public void method_25398(boolean a0) {dragging = a0;}
	/** isDragging */ public boolean method_25397() {return dragging;}
	/** handleTextClick */ public boolean method_25430(class_2583 a0) {return false;}
	/** hasAltDown */ public static boolean method_25443() {return class_3675.method_15987(0L, 342) || class_3675.method_15987(0L, 346);}
	/** isPaste */ public static boolean method_25437(int a0) {return a0 == 86 && method_25441() && !method_25442() && !method_25443();}
	/** isCopy */ public static boolean method_25438(int a0) {return a0 == 67 && method_25441() && !method_25442() && !method_25443();}
	/** isSelectAll */ public static boolean method_25439(int a0) {return a0 == 65 && method_25441() && !method_25442() && !method_25443();}
	/** isCut */ public static boolean method_25436(int a0) {return a0 == 88 && method_25441() && !method_25442() && !method_25443();}

	/** wrapScreenError: runs the action; a failure is reported with the screen's name, as the game's crash report would. */
	public static void method_25412(Runnable action, String errorDesc, String screenName) {
		try {
			action.run();
		} catch (RuntimeException e) {
			throw new IllegalStateException(errorDesc + " (" + screenName + ")", e);
		}
	}

	/** addRenderableWidget: the widget becomes a child of the screen. */
	protected <T> T method_37063(T widget) {
		children.add(widget);
		drawables.add(widget);
		return widget;
	}

	protected <T> T method_25429(T widget) {
		children.add(widget);
		return widget;
	}

	protected void method_37066(Object widget) {
		children.remove(widget);
		drawables.remove(widget);
	}

	protected void method_37067() {
		children.clear();
		drawables.clear();
	}

	public java.util.List<Object> method_25396() {
		return children;
	}

	/** insertText: screens with a text field put the text there; a plain screen has none. */
	protected void method_25415(String text, boolean overwrite) {
	}

	/** isValidCharacterForName: lower-case letters, digits and _ - . as the game allows in names. */
	protected boolean method_25414(String text, char character, int cursorPos) {
		return character >= 'a' && character <= 'z' || character >= '0' && character <= '9' || character == '_' || character == '-' || character == '.';
	}
}
