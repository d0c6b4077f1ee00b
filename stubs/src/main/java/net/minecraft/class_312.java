// Stand-in for the game's MouseHandler / Mouse (class_312): mouse buttons, cursor and wheel of the client's window. With
// a screen open they go to the screen, at the cursor's place in GUI units; with none, a button goes to the key mappings
// of that button (attack 0, use 1, pick 2).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
	private final class_310 client;
	private double x;
	private double y;
	private int activeButton = -1;

	public class_312(class_310 client) {
		this.client = client;
	}

	/** setup: the window's mouse events come here. */
	public void method_1607(long window) {
		GLFW.glfwSetMouseButtonCallback(window, (handle, button, action, modifiers) -> client.execute(() -> method_1601(handle, button, action, modifiers)));
		GLFW.glfwSetCursorPosCallback(window, (handle, x, y) -> client.execute(() -> method_1600(handle, x, y)));
		GLFW.glfwSetScrollCallback(window, (handle, horizontal, vertical) -> client.execute(() -> method_1598(handle, horizontal, vertical)));
	}

	/** onMouseButton: action 1 press, 0 release. */
	public void method_1601(long window, int button, int action, int modifiers) {
		final class_437 screen = client.field_1755;
		if (screen == null) {
			class_304.press(button, action == 1);
		} else if (action == 1) {
			activeButton = button;
			screen.method_25402(guiX(), guiY(), button);
		} else {
			activeButton = -1;
			screen.method_25406(guiX(), guiY(), button);
		}
	}

	/** onCursorPos: the open screen sees the move, or a drag while a button is held. */
	public void method_1600(long window, double x, double y) {
		final double oldX = guiX();
		final double oldY = guiY();
		this.x = x;
		this.y = y;
		final class_437 screen = client.field_1755;
		if (screen != null) {
			screen.method_16014(guiX(), guiY());
			if (activeButton >= 0) {
				screen.method_25403(guiX(), guiY(), activeButton, guiX() - oldX, guiY() - oldY);
			}
		}
	}

	/** onMouseScroll: the open screen scrolls; the stand-in client has no hotbar to scroll. */
	public void method_1598(long window, double horizontal, double vertical) {
		final class_437 screen = client.field_1755;
		if (screen != null) {
			screen.method_25401(guiX(), guiY(), horizontal, vertical);
		}
	}

	/** The cursor in GUI units, as the screens get it. */
	double guiX() {
		return x * client.method_22683().method_4486() / client.method_22683().method_4480();
	}

	double guiY() {
		return y * client.method_22683().method_4502() / client.method_22683().method_4507();
	}
}
