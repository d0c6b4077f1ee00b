package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2758;

/**
 * Wraps a class_2758 whole-number block-state property. The data is shared, not copied.
 */
public final class IntegerProperty extends HolderBase<class_2758> {

    public IntegerProperty(class_2758 data) {
        super(data);
    }
}
