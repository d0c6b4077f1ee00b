/*
 * Holder around a Minecraft class_4599 with conversion, a type test and data-based equality, plus
 * a constructor that creates a new class_4599 from an int.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_4599;

public final class BufferBuilderStorage extends HolderBase<class_4599> {

    public BufferBuilderStorage(class_4599 data) {
        super(data);
    }

    public static BufferBuilderStorage cast(HolderBase<?> holder) {
        return new BufferBuilderStorage((class_4599) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_4599;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    /**
     * The int is handed unchanged to the class_4599 constructor; no range check happens here, so
     * any validation is that constructor's.
     */
    public BufferBuilderStorage(int i) {
        super(new class_4599(i));
    }
}
