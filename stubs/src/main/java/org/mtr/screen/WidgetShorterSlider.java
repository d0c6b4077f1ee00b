// Stand-in for the host rail mod's WidgetShorterSlider: a slider of whole steps from 0 to its maximum, its text given by
// setMessage; the player moving it (a click on it) sets the step under the mouse and tells onChange.
package org.mtr.screen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

import java.util.function.IntConsumer;
import java.util.function.IntFunction;

public class WidgetShorterSlider extends class_339 {
	private final int maxValue;
	private final IntFunction<String> setMessage;
	private final IntConsumer onChange;
	private int value;

	public WidgetShorterSlider(int x, int width, int maxValue, IntFunction<String> setMessage, IntConsumer onChange) {
		super(x, 0, width, 20, class_2561.method_43470(""));
		this.maxValue = maxValue;
		this.setMessage = setMessage;
		this.onChange = onChange;
		setValue(0);
	}

	public void setValue(int value) {
		this.value = Math.max(0, Math.min(maxValue, value));
		method_25355(class_2561.method_43470(setMessage.apply(this.value)));
	}

	public int getIntValue() {
		return value;
	}

	@Override
	public void method_25348(double mouseX, double mouseY) {
		setValue((int) Math.round((mouseX - method_46426()) / field_22758 * maxValue));
		onChange.accept(value);
	}

	@Override
	protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
		final int x = method_46426(), y = method_46427();
		graphics.method_25294(x, y, x + field_22758, y + field_22759, 0xFF404040);
		final int handle = x + (maxValue == 0 ? 0 : (field_22758 - 4) * value / maxValue);
		graphics.method_25294(handle, y, handle + 4, y + field_22759, 0xFFFFFFFF);
		graphics.method_27534(class_310.method_1551().field_1772, method_25369(), x + field_22758 / 2, y + 6, 0xFFFFFFFF);
	}

	@Override
	protected void method_47399(class_6382 builder) {
	}
}
