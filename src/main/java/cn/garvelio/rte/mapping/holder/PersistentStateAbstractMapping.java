/*
 * Subclasses class_18 so that subclasses can change method_78, method_80 and method_79 only by
 * overriding setDirty2, markDirty2 and isDirty2, which default to the base behaviour. NBT saving
 * goes through the abstract writeNbt2.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_18;
import net.minecraft.class_2487;

public abstract class PersistentStateAbstractMapping extends class_18 {
	public PersistentStateAbstractMapping() {
		super();
	}

	/**
	 * Calls super.method_78, not method_78: the final override below calls back into this method,
	 * so going through this would recurse without end.
	 */
	public void setDirty2(boolean dirty) {
		super.method_78(dirty);
	}

	@Override
	public final void method_78(boolean dirty) {
		setDirty2(dirty);
	}

	public void markDirty2() {
		super.method_80();
	}

	@Override
	public final void method_80() {
		markDirty2();
	}

	abstract public CompoundTag writeNbt2(CompoundTag nbt);

	/**
	 * A null result from writeNbt2 becomes a null raw result.
	 */
	public final class_2487 save(class_2487 nbt) {
		CompoundTag ret = writeNbt2(new CompoundTag(nbt));
		return ret == null ? null : ret.data;
	}

	public boolean isDirty2() {
		return super.method_79();
	}

	@Override
	public final boolean method_79() {
		return isDirty2();
	}

}
