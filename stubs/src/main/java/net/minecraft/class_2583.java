// Stand-in for the game's Style (class_2583): colour, underline, bold and click action of a text (immutable).
package net.minecraft;

/**
 * Each setter returns a changed copy.
 */
public final class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, false, false, null);
	private final class_124 color;
	private final boolean underline;
	private final boolean bold;
	private final class_2558 clickEvent;

	private class_2583(class_124 color, boolean underline, boolean bold, class_2558 clickEvent) {
		this.color = color;
		this.underline = underline;
		this.bold = bold;
		this.clickEvent = clickEvent;
	}

	public class_2583 method_10977(class_124 color) {
		return new class_2583(color, underline, bold, clickEvent);
	}

	public class_2583 method_30938(boolean underline) {
		return new class_2583(color, underline, bold, clickEvent);
	}

	public class_2583 method_10982(Boolean bold) {
		// A null bold becomes false here, unlike the game, where null means the parent's value is
		// used.
		return new class_2583(color, underline, bold != null && bold, clickEvent);
	}

	public class_2583 method_10958(class_2558 clickEvent) {
		return new class_2583(color, underline, bold, clickEvent);
	}

	public class_124 color() {
		return color;
	}

	public class_2558 method_10970() {
		return clickEvent;
	}

	public boolean method_10984() {
		return underline;
	}
}
