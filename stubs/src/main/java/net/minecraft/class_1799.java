// Stand-in for the game's ItemStack (class_1799): an item and a count; empty when the count is 0 or the item is absent.
package net.minecraft;

public final class class_1799 implements net.minecraft.world.item.ItemStack {
	public static final class_1799 field_8037 = new class_1799(null, 0);
	private final class_1792 item;
	private int count;
	private final java.util.Map<class_9331<?>, Object> components = new java.util.HashMap<>();

	public class_1799(class_1935 item) {
		this(item, 1);
	}

	public class_1799(class_1935 item, int count) {
		this.item = item == null ? null : item.method_8389();
		this.count = count;
	}

	public boolean method_7960() {
		return item == null || count <= 0;
	}

	/** The item, or air for the empty stack (as in the game). */
	public class_1792 method_7909() {
		return method_7960() ? class_1802.field_8162 : item;
	}

	/** Whether this stack holds that item. */
	public boolean method_31574(class_1792 item) {
		return method_7909() == item;
	}

	/** Uses the stack's item on a block; the empty stack passes. */
	public class_1269 method_7981(class_1838 context) {
		return method_7960() ? class_1269.field_5811 : item.method_7884(context);
	}

	/** areItemsAndComponentsEqual (added by mixA). */
	public static boolean method_31577(class_1799 a, class_1799 b) {
		return a.method_7909() == b.method_7909() && a.components.equals(b.components);
	}

	/** hasFoil: whether the stack shines with a glint; the stand-in has no enchantments, so none does. */
	public boolean method_7958() {
		return false;
	}

	public int method_7947() {
		return method_7960() ? 0 : count;
	}

	public void method_7939(int count) {
		this.count = count;
	}

	public void method_7934(int amount) {
		count -= amount;
	}

	public class_1799 method_7972() {
		if (method_7960()) {
			return field_8037;
		}
		final class_1799 copy = new class_1799(item, count);
		copy.components.putAll(components);
		return copy;
	}

	/** The stack's data of that kind, or null. */
	@SuppressWarnings("unchecked")
	public <T> T method_57824(class_9331<? extends T> type) {
		return (T) components.get(type);
	}

	/** contains(type): whether the stack has data of that kind (added by client). */
	public boolean method_57826(class_9331<?> type) {
		return components.containsKey(type);
	}

	public <T> T method_57379(class_9331<? super T> type, T value) {
		components.put(type, value);
		return value;
	}

	public <T> T method_57381(class_9331<? extends T> type) {
		@SuppressWarnings("unchecked") final T old = (T) components.remove(type);
		return old;
	}

	@Override
	public String toString() {
		return method_7947() + " " + (method_7960() ? "air" : item);
	}
}
