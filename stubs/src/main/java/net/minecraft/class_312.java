// Stand-in for the game's MouseHandler / Mouse (class_312): mouse buttons and wheel of the client's window. With no
// screen open a button goes to the key mappings of that button (attack 0, use 1, pick 2).
package net.minecraft;

public class class_312 {
	private final class_310 client;

	public class_312(class_310 client) {
		this.client = client;
	}

	/** onMouseButton: action 1 press, 0 release. */
	public void method_1601(long window, int button, int action, int modifiers) {
		if (client.field_1755 == null) {
			class_304.press(button, action == 1);
		}
	}

	/** onMouseScroll: the stand-in client has no hotbar to scroll. */
	public void method_1598(long window, double horizontal, double vertical) {
	}
}
