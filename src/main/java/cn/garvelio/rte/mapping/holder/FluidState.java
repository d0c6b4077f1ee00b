package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3610;

/**
 * Wraps a class_3610, the fluid a block holds.
 */
public final class FluidState extends HolderBase<class_3610> {

    public FluidState(class_3610 data) {
        super(data);
    }
}
