// Stand-in for the host rail mod's ItemBlockClickingBase: an item used on two blocks in turn. On the server, the first
// block clicked is kept in the stack's custom data (onStartClick may add more); clicking a second block ends the pair
// (onEndClick) and clears it. Subclasses say which blocks may be clicked.
package org.mtr.item;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public abstract class ItemBlockClickingBase extends class_1792 {

	private static final String TAG_POSITION = "node_position";

	protected ItemBlockClickingBase(class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		final class_1937 world = context.method_8045();
		if (world.method_8608() || !clickCondition(context)) {
			return class_1269.field_5811;
		}
		final class_1799 stack = context.method_8041();
		final class_9279 data = stack.method_57824(class_9334.field_49628);
		final class_2487 tag = data == null ? new class_2487() : data.method_57461();
		if (tag.method_10545(TAG_POSITION)) {
			final class_2338 posFirst = class_2338.method_10092(tag.method_10537(TAG_POSITION));
			tag.method_10551(TAG_POSITION);
			if (!posFirst.equals(context.method_8037())) {
				onEndClick(context, posFirst, tag);
			}
		} else {
			tag.method_10544(TAG_POSITION, context.method_8037().method_10063());
			onStartClick(context, tag);
		}
		stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
		return class_1269.field_5812;
	}

	/**
	 * The first click (context): the position is already in the tag.
	 */
	protected abstract void onStartClick(class_1838 context, class_2487 compoundTag);

	/**
	 * The second click (context) on another block than the first one (posFirst).
	 */
	protected abstract void onEndClick(class_1838 context, class_2338 posFirst, class_2487 compoundTag);

	protected abstract boolean clickCondition(class_1838 context);
}
