// Stand-in for the game's KeyMapping / KeyBinding (class_304): a named key with a category; presses are counted and
// consumed by consumeClick (method_1436), as the game does.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	/** Stand-in only: every key mapping made. */
	public static final List<class_304> ALL = new ArrayList<>();
	private final String name;
	private final class_3675.class_307 type;
	private final int code;
	private final String category;
	private int clicks;
	private boolean down;

	public class_304(String name, class_3675.class_307 type, int code, String category) {
		this.name = name;
		this.type = type;
		this.code = code;
		this.category = category;
		ALL.add(this);
	}

	public class_304(String name, int code, String category) {
		this(name, class_3675.class_307.field_1668, code, category);
	}

	public String method_1431() {
		return name;
	}

	public String method_1423() {
		return category;
	}

	public boolean method_1434() {
		return down;
	}

	public boolean method_1436() {
		if (clicks == 0) {
			return false;
		}
		clicks--;
		return true;
	}

	/** Stand-in only: the key of this code was pressed (or released). */
	public static void press(int code, boolean pressed) {
		for (final class_304 mapping : ALL) {
			if (mapping.code == code) {
				mapping.down = pressed;
				if (pressed) {
					mapping.clicks++;
				}
			}
		}
	}
}
