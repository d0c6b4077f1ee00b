// Stand-in for the game's Button / ButtonWidget (class_4185): a widget that runs its press action when clicked.
package net.minecraft;

public class class_4185 extends class_339 {
	private final class_4241 onPress;

	protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	/** builder(message, onPress). */
	public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7840(message, onPress);
	}

	/** onPress: runs the press action. */
	public void method_25306() {
		onPress.onPress(this);
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		method_25306();
	}

	@Override
	protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
		// This only fills the bounds with flat dark grey, unlike the game's button, which draws
		// its sprite and its message.
		graphics.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, 0xFF404040);
	}

	/**
	 * This adds no narration, unlike the game, whose button narrates its message.
	 */
	@Override
	protected void method_47399(class_6382 builder) {
	}

	/** OnPress / PressAction. */
	@FunctionalInterface
	public interface class_4241 {
		void onPress(class_4185 button);
	}

	/** Button.Builder. */
	public static class class_7840 {
		private final class_2561 message;
		private final class_4241 onPress;
		private int x, y, width = 150, height = 20;

		public class_7840(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		/** bounds(x, y, width, height). */
		public class_7840 method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		/** build(). */
		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, onPress);
		}
	}
}
