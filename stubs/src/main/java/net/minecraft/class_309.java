// Stand-in for the game's KeyboardHandler / Keyboard (class_309): key events of the client's window. A key held with F3
// is a debug combination (method_1468); a key event goes to the open screen, and with no screen open (or on release)
// to the key mappings of that key; typed characters go to the open screen.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
	private static final int F3 = 292;
	private final class_310 field_1678;

	public class_309(class_310 client) {
		this.field_1678 = client;
	}

	/** setup: the window's key and character events come here. */
	public void method_1472(long window) {
		GLFW.glfwSetKeyCallback(window, (handle, key, scancode, action, modifiers) -> field_1678.execute(() -> method_1466(handle, key, scancode, action, modifiers)));
		GLFW.glfwSetCharModsCallback(window, (handle, codepoint, modifiers) -> field_1678.execute(() -> method_1457(handle, codepoint, modifiers)));
	}

	/** onKey: action 1 press, 0 release, 2 repeat. */
	public void method_1466(long window, int key, int scancode, int action, int modifiers) {
		if (action == 0) {
			class_3675.release(key);
		} else {
			class_3675.press(key);
		}
		if (action == 1 && key != F3 && class_3675.method_15987(window, F3) && method_1468(key)) {
			return;
		}
		final class_437 screen = field_1678.field_1755;
		if (screen != null && (action == 0 ? screen.method_16803(key, scancode, modifiers) : screen.method_25404(key, scancode, modifiers))) {
			return;
		}
		if (screen == null || action == 0) {
			class_304.press(key, action != 0);
		}
	}

	/** onChar: a typed character goes to the open screen. */
	public void method_1457(long window, int codepoint, int modifiers) {
		final class_437 screen = field_1678.field_1755;
		if (screen != null) {
			for (final char character : Character.toChars(codepoint)) {
				screen.method_25400(character, modifiers);
			}
		}
	}

	/** processF3: the game's own debug combinations; the stand-in client has none of its own. */
	private boolean method_1468(int key) {
		return false;
	}
}
