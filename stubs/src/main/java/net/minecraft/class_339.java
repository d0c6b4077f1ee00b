// Stand-in for the game's AbstractWidget / ClickableWidget (class_339): a rectangle with a message that can be clicked.
package net.minecraft;

public abstract class class_339 {
	protected int field_22758;
	protected int field_22759;
	private int x;
	private int y;
	private class_2561 message;
	public boolean field_22763 = true;
	public boolean field_22764 = true;

	public class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.field_22758 = width;
		this.field_22759 = height;
		this.message = message;
	}

	public int method_46426() {
		return x;
	}

	public int method_46427() {
		return y;
	}

	public void method_46421(int x) {
		this.x = x;
	}

	public void method_46419(int y) {
		this.y = y;
	}

	public int method_25368() {
		return field_22758;
	}

	public int method_25364() {
		return field_22759;
	}

	public class_2561 method_25369() {
		return message;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		// Unlike the game's widget, rendering here does not update a hovered state and shows no
		// tooltip.
		if (field_22764) {
			method_48579(graphics, mouseX, mouseY, delta);
		}
	}

	protected abstract void method_48579(class_332 graphics, int mouseX, int mouseY, float delta);

	public void method_25348(double mouseX, double mouseY) {
	}

	public boolean method_25405(double mouseX, double mouseY) {
		return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
	}

	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (button == 0 && method_25405(mouseX, mouseY)) {
			// No sound plays here; the game's widget also plays its press sound on a left click
			// before returning true.
			method_25348(mouseX, mouseY);
			return true;
		}
		return false;
	}

	protected abstract void method_47399(class_6382 builder);

	public void method_25358(int width) {
		field_22758 = width;
	}

	public boolean method_37303() {
		return field_22764 && field_22763;
	}
}
