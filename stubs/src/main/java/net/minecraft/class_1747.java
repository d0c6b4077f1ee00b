// Stand-in for the game's BlockItem (class_1747): places its block. The block's placement state is set, the
// item's block entity data (class_9334.field_49611) is loaded into the new block entity, then the block's
// method_9567 runs and one item is used up.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_1747 extends class_1792 {
	static final Map<class_2248, class_1792> BLOCK_ITEMS = new IdentityHashMap<>();
	private final class_2248 block;

	public class_1747(class_2248 block, class_1792.class_1793 settings) {
		super(settings);
		this.block = block;
		BLOCK_ITEMS.put(block, this);
	}

	public class_2248 method_7711() {
		return block;
	}

	@Override
	public class_1269 method_7884(class_1838 context) {
		return method_7712(new class_1750(context));
	}

	public class_1269 method_7712(class_1750 context) {
		final class_2680 state = block.method_9605(context);
		final class_1937 level = context.method_8045();
		final class_2338 pos = context.method_8037();
		if (state == null || !level.method_8320(pos).method_26215() || !level.method_8652(pos, state, 11)) {
			return class_1269.field_5814;
		}
		final class_1799 stack = context.method_8041();
		final class_9279 data = stack.method_57824(class_9334.field_49611);
		final class_2586 blockEntity = level.method_8321(pos);
		if (data != null && blockEntity != null) {
			blockEntity.method_58690(data.method_57461(), null);
		}
		block.method_9567(level, pos, state, context.method_8036(), stack);
		stack.method_7934(1);
		return class_1269.field_5812;
	}
}
