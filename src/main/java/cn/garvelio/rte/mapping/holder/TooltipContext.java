/*
 * Holds a class_1836 and exposes its method_8035 result as isAdvanced. cast does not check the
 * type, so callers test isInstance first to avoid a ClassCastException.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1836;

public final class TooltipContext extends HolderBase<class_1836> {

    public TooltipContext(class_1836 context) {
        super(context);
    }

    public static TooltipContext cast(HolderBase<?> base) {
        return new TooltipContext((class_1836) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_1836;
    }
    
    @Override
    public boolean equals(Object o) {
        // Matches a holder of any class whose wrapped object is equal, not only a TooltipContext.
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }
    
    public boolean isAdvanced() {
        return data.method_8035();
    }
}
