// Stand-in for the game's InteractionResultHolder (class_1271): the outcome of using an item, with the resulting stack.
package net.minecraft;

public final class class_1271<T> {
	private final class_1269 result;
	private final T value;

	public class_1271(class_1269 result, T value) {
		this.result = result;
		this.value = value;
	}

	public static <T> class_1271<T> method_22430(T value) {
		return new class_1271<>(class_1269.field_5811, value);
	}

	public class_1269 method_5467() {
		return result;
	}

	public T method_5466() {
		return value;
	}
}
