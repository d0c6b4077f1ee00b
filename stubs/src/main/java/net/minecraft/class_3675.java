// Stand-in for the game's InputConstants / InputUtil (class_3675): key codes and which keys are held (set by the stand-in
// host or tests through press/release, since there is no keyboard).
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class class_3675 {
	private static final Set<Integer> PRESSED = ConcurrentHashMap.newKeySet();

	public static boolean method_15987(long window, int key) {
		return PRESSED.contains(key);
	}

	/** Stand-in only. */
	public static void press(int key) {
		PRESSED.add(key);
	}

	/** Stand-in only. */
	public static void release(int key) {
		PRESSED.remove(key);
	}

	public enum class_307 {
		field_1668, field_1671, field_1672
	}
}
