/*
 * Wraps a class_18 object and exposes three calls named for a dirty flag, each forwarding straight
 * to method_78, method_80 or method_79 of the wrapped object with no state or checks of its own.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_18;

public final class PersistentState extends HolderBase<class_18> {
	public PersistentState(class_18 data) {
		super(data);
	}

	public static PersistentState cast(HolderBase<?> holder) {
		return new PersistentState((class_18) holder.data);
	}

	public static boolean isInstance(HolderBase<?> holder) {
		return holder != null && holder.data instanceof class_18;
	}

	@Override
	public boolean equals(Object rhs) {
		return rhs instanceof HolderBase && data.equals(((HolderBase<?>) rhs).data);
	}

	public void setDirty(boolean dirty) {
		data.method_78(dirty);
	}

	public void markDirty() {
		data.method_80();
	}

	public boolean isDirty() {
		return data.method_79();
	}

}
