package standin.hosttest;

import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;
import standin.host.ServerHost;

/**
 * Input as the client's window gives it: each key or button event goes to the callback installed on the window (ImGui's,
 * which passes it on to the client's keyboard or mouse), as GLFW calls it when the window's events are polled; the
 * pointer is moved on the display itself. ImGui widgets are reached by its keyboard navigation.
 */
public final class WindowInput {
	private WindowInput() {
	}

	/** Holds the key down for one tick (and its frame), then releases it for one tick. */
	public static void press(ServerHost host, int key) {
		key(key, GLFW.GLFW_PRESS);
		host.tick();
		key(key, GLFW.GLFW_RELEASE);
		host.tick();
	}

	/** Activates the widget at that place (0 the first) of the ImGui window at the top left: focus, Down n times, Space. */
	public static void activate(ServerHost host, int index) {
		focus(host);
		for (int i = 0; i < index; i++) {
			press(host, GLFW.GLFW_KEY_DOWN);
		}
		press(host, GLFW.GLFW_KEY_SPACE);
	}

	/**
	 * Focuses the ImGui window at the top left (ImGui opens a window at 60,60) with a click, scrolls it to its top with
	 * the wheel and goes to its first widget (Home).
	 */
	public static void focus(ServerHost host) {
		click(host, 130, 65);
		final long window = class_310.method_1551().method_22683().method_4490();
		final GLFWScrollCallback callback = GLFW.glfwSetScrollCallback(window, null);
		GLFW.glfwSetScrollCallback(window, callback);
		callback.invoke(window, 0, 1000);
		host.tick();
		press(host, GLFW.GLFW_KEY_HOME);
	}

	/** Moves the pointer to that place of the window (in pixels) and clicks the left button there for a tick. */
	public static void click(ServerHost host, double x, double y) {
		final long window = class_310.method_1551().method_22683().method_4490();
		GLFW.glfwSetCursorPos(window, x, y);
		final GLFWMouseButtonCallback callback = GLFW.glfwSetMouseButtonCallback(window, null);
		GLFW.glfwSetMouseButtonCallback(window, callback);
		callback.invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
		host.tick();
		callback.invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
		host.tick();
	}

	private static void key(int key, int action) {
		final long window = class_310.method_1551().method_22683().method_4490();
		final GLFWKeyCallback callback = GLFW.glfwSetKeyCallback(window, null);
		GLFW.glfwSetKeyCallback(window, callback);
		callback.invoke(window, key, GLFW.glfwGetKeyScancode(key), action, 0);
	}
}
