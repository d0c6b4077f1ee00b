// Stand-in for the game's Util (class_156): the monotonic millisecond clock and the operating system's opener.
package net.minecraft;

public final class class_156 {
	private static final class_158 OS = new class_158();

	public static long method_658() {
		return System.nanoTime() / 1_000_000L;
	}

	public static class_158 method_668() {
		return OS;
	}

	/** Util.OS: opens links with the desktop; a headless stand-in only logs them. */
	public static class class_158 {
		public void method_670(String uri) {
			System.out.println("[standin] open " + uri);
		}
	}
}
