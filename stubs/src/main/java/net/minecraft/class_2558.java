// Stand-in for the game's ClickEvent (class_2558): what clicking a piece of chat text does.
package net.minecraft;

public class class_2558 {
	private final class_2559 action;
	private final String value;

	public class_2558(class_2559 action, String value) {
		this.action = action;
		this.value = value;
	}

	public class_2559 method_10845() {
		return action;
	}

	public String method_10844() {
		return value;
	}

	public enum class_2559 {
		field_11749, field_11746, field_11750, field_11748, field_21462
	}
}
