// Stand-in for the game's BlockEntityType (class_2591): makes the block entities of the blocks it is valid for.
package net.minecraft;

import java.util.Set;

public final class class_2591<T extends class_2586> implements net.minecraft.world.level.block.entity.BlockEntityType<T> {
	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;

	private class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = blocks;
	}

	public T method_11032(class_2338 pos, class_2680 state) {
		return factory.create(pos, state);
	}

	/** Whether blocks in that state may hold this type. */
	public boolean method_20526(class_2680 state) {
		return blocks.contains(state.method_26204());
	}

	// Stand-in for BlockEntityType.BlockEntitySupplier (class_5559).
	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T create(class_2338 pos, class_2680 state);
	}

	// Stand-in for BlockEntityType.Builder (class_2592).
	public static final class class_2592<T extends class_2586> {
		private final class_5559<? extends T> factory;
		private final Set<class_2248> blocks;

		private class_2592(class_5559<? extends T> factory, Set<class_2248> blocks) {
			this.factory = factory;
			this.blocks = blocks;
		}

		public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory, class_2248... blocks) {
			return new class_2592<>(factory, Set.of(blocks));
		}

		/** Builds the type; the argument (the game's data-fixer type) is not used. */
		public class_2591<T> method_11034(Object dataType) {
			return new class_2591<>(factory, blocks);
		}
	}
}
