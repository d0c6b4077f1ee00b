/*
 * Thin holder around a Minecraft class_287 that adds only conversion and comparison. cast re-wraps
 * another holder's data, isInstance checks that data's type, and equals compares the wrapped data
 * across any HolderBase.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_287;

public final class BufferBuilder extends HolderBase<class_287> {

    public BufferBuilder(class_287 data) {
        super(data);
    }

    /**
     * Throws ClassCastException when holder.data is not a class_287, and NullPointerException when
     * holder is null.
     */
    public static BufferBuilder cast(HolderBase<?> holder) {
        return new BufferBuilder((class_287) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_287;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }
}
