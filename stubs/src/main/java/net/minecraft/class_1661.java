// Stand-in for the game's Inventory / PlayerInventory (class_1661): a player's 36 main slots (0-8 the hotbar) and the
// selected hotbar slot, whose stack is the player's main hand.
package net.minecraft;

public class class_1661 {
	private final class_1799[] main = new class_1799[36];
	public int field_7545;

	public class_1661() {
		java.util.Arrays.fill(main, class_1799.field_8037);
	}

	public static boolean method_7380(int slot) {
		return slot >= 0 && slot < 9;
	}

	public class_1799 method_5438(int slot) {
		return main[slot];
	}

	public void method_5447(int slot, class_1799 stack) {
		main[slot] = stack;
	}

	/** getSlotWithStack: the first slot holding the same item with the same data, or -1. */
	public int method_7395(class_1799 stack) {
		for (int i = 0; i < main.length; i++) {
			if (!main[i].method_7960() && class_1799.method_31577(stack, main[i])) return i;
		}
		return -1;
	}

	/** addPickBlock: selects the hotbar slot holding the stack, else brings it into a free (or the selected) hotbar slot. */
	public void method_7374(class_1799 stack) {
		final int slot = method_7395(stack);
		if (method_7380(slot)) {
			field_7545 = slot;
		} else if (slot == -1) {
			field_7545 = swappableHotbarSlot();
			if (!main[field_7545].method_7960()) {
				for (int i = 0; i < main.length; i++) {
					if (main[i].method_7960()) {
						main[i] = main[field_7545];
						break;
					}
				}
			}
			main[field_7545] = stack;
		} else {
			method_7365(slot);
		}
	}

	/** swapSlotWithHotbar: the slot's stack and the swappable hotbar slot's stack change places. */
	public void method_7365(int slot) {
		field_7545 = swappableHotbarSlot();
		final class_1799 held = main[field_7545];
		main[field_7545] = main[slot];
		main[slot] = held;
	}

	private int swappableHotbarSlot() {
		for (int i = 0; i < 9; i++) {
			final int slot = (field_7545 + i) % 9;
			if (main[slot].method_7960()) return slot;
		}
		return field_7545;
	}
}
