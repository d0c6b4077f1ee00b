// Stand-in for the game's Window (class_1041): sizes and GUI scale of a window that is never shown (854x480, scale 2).
package net.minecraft;

public class class_1041 {
	private int width = 854;
	private int height = 480;
	private double scale = 2;

	public long method_4490() {
		return 0L;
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
	/** swapBuffers */ public void method_15998() {}
	/** logGlError */ public void method_4482(int a0, long a1) {}
	/** toggleFullscreen */ public void method_4500() {}
	/** shouldClose */ public boolean method_22093() {return false;}
	/** getRefreshRate */ public int method_22092() {return 0;}
	/** getY */ public int method_4477() {return 0;}

	/** The game's constructor (added by client): the window opens at the settings' size. */
	public class_1041(class_3678 eventHandler, class_323 monitorTracker, class_543 settings, String videoMode, String title) {
		this.width = settings.field_3279;
		this.height = settings.field_3278;
	}

	public class_1041() {
	}

	/** setErrorCallback: there is no GLFW here, so no error is ever reported. */
	public static void method_4492(java.util.function.BiConsumer<Integer, String> callback) {
	}

	public void close() {
	}
}
