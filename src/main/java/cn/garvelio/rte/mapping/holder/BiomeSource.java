/*
 * Wraps a class_1966 value, offering only conversion from and testing of any HolderBase, plus
 * equality on the held value.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1966;

public final class BiomeSource extends HolderBase<class_1966> {
    public BiomeSource(class_1966 data) {
        super(data);
    }


    /**
     * Unchecked cast; check with isInstance first, which is false for a null holder.
     */
    public static BiomeSource cast(HolderBase<?> base) {
        return new BiomeSource((class_1966) base.data);
    }


    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_1966;
    }


    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }


}
