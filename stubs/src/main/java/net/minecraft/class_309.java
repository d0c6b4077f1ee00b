// Stand-in for the game's KeyboardHandler / Keyboard (class_309): key events of the client's window. A key held with F3
// is a debug combination (method_1468); any other key event goes to the key mappings of that key.
package net.minecraft;

public class class_309 {
	private static final int F3 = 292;
	private final class_310 field_1678;

	public class_309(class_310 client) {
		this.field_1678 = client;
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
		class_304.press(key, action != 0);
	}

	/** processF3: the game's own debug combinations; the stand-in client has none of its own. */
	private boolean method_1468(int key) {
		return false;
	}
}
