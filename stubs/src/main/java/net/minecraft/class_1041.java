// Stand-in for the game's Window (class_1041): sizes and GUI scale of the client's window (854x480, scale 2). When a
// display is there (DISPLAY set, and not -Dstandin.window=false) it is a real GLFW window with an OpenGL 3.2 core
// context, current on the thread that made it; else it is never shown and its handle is 0.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;

public class class_1041 {
	private int width = 854;
	private int height = 480;
	private double scale = 2;
	private long handle;
	private GLCapabilities capabilities;

	public long method_4490() {
		return handle;
	}

	/** Opens the GLFW window with its GL context, when a display is there. */
	private void open(String title) {
		if (System.getenv("DISPLAY") == null || "false".equals(System.getProperty("standin.window")) || !GLFW.glfwInit()) {
			return;
		}
		GLFW.glfwDefaultWindowHints();
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
		GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
		GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
		handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
		if (handle != 0L) {
			GLFW.glfwMakeContextCurrent(handle);
			capabilities = GL.createCapabilities();
		}
	}

	/** Stand-in only: this window's GL context becomes current again (another client's window may have taken it). */
	void makeCurrent() {
		GLFW.glfwMakeContextCurrent(handle);
		GL.setCapabilities(capabilities);
	}

	public int method_4480() {
		return width;
	}

	public int method_4507() {
		return height;
	}

	public int method_4489() {
		return width;
	}

	public int method_4506() {
		return height;
	}

	public int method_4486() {
		return (int) Math.ceil(width / scale);
	}

	public int method_4502() {
		return (int) Math.ceil(height / scale);
	}

	public double method_4495() {
		return scale;
	}

	public void method_15997(double scale) {
		this.scale = scale;
	}

	/** Stand-in only: resizes the window. */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	// Members called through the mod's holders (added by client; generated from the holders' calls).
	/** applyVideoMode */ public void method_4475() {}
	/** setFramerateLimit */ public void method_15999(int a0) {}
	/** calculateScaleFactor */ public int method_4476(int a0, boolean a1) {return 0;}
	/** getX */ public int method_4499() {return 0;}
	/** setPhase */ public void method_4474(String a0) {}
	/** setTitle */ public void method_24286(String a0) {}
	/** setVsync */ public void method_4497(boolean a0) {}
	/** setRawMouseMotion */ public void method_21668(boolean a0) {}
	/** isFullscreen */ public boolean method_4498() {return false;}
	/** logOnGlError */ public void method_4513() {}
	/** getFramerateLimit */ public int method_16000() {return 0;}
	/** swapBuffers: shows the frame drawn, then takes the window's events (as the game's flipFrame). */
	public void method_15998() {
		if (handle != 0L) {
			GLFW.glfwSwapBuffers(handle);
			GLFW.glfwPollEvents();
		}
	}
	/** logGlError */ public void method_4482(int a0, long a1) {}
	/** toggleFullscreen */ public void method_4500() {}
	/** shouldClose */ public boolean method_22093() {return handle != 0L && GLFW.glfwWindowShouldClose(handle);}
	/** getRefreshRate */ public int method_22092() {return 0;}
	/** getY */ public int method_4477() {return 0;}

	/** The game's constructor (added by client): the window opens at the settings' size. */
	public class_1041(class_3678 eventHandler, class_323 monitorTracker, class_543 settings, String videoMode, String title) {
		this.width = settings.field_3279;
		this.height = settings.field_3278;
		open(title);
	}

	public class_1041() {
		open("Minecraft");
	}

	/** setErrorCallback: GLFW's errors go to the callback. */
	public static void method_4492(java.util.function.BiConsumer<Integer, String> callback) {
		GLFW.glfwSetErrorCallback((error, description) -> callback.accept(error, org.lwjgl.glfw.GLFWErrorCallback.getDescription(description)));
	}

	public void close() {
		if (handle != 0L) {
			GLFW.glfwDestroyWindow(handle);
			handle = 0L;
		}
	}
}
