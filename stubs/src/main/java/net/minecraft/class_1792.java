// Stand-in for the game's Item (class_1792): an item type with its settings; by default using it does nothing.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
	private final int maxCount;

	public class_1792(class_1793 settings) {
		maxCount = settings.maxCount;
	}

	@Override
	public class_1792 method_8389() {
		return this;
	}

	public int method_7882() {
		return maxCount;
	}

	/** Used on a block: passes. */
	public class_1269 method_7884(class_1838 context) {
		return class_1269.field_5811;
	}

	/** Used in the air: passes with the stack in that hand. */
	public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
		return class_1271.method_22430(player.method_5998(hand));
	}

	/** Adds tooltip lines: none by default. */
	public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
	}

	// Stand-in for the game's Item.Properties (class_1793).
	public static class class_1793 {
		private int maxCount = 64;

		public class_1793 method_7889(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}
	}

	// Stand-in for the game's Item.TooltipContext (class_9635): what tooltips may look up.
	public interface class_9635 {
		class_9635 field_51353 = new class_9635() {
		};
	}
}
