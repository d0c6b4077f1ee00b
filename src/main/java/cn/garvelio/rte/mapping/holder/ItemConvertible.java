package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1935;

/**
 * Wraps a class_1935, anything that stands for an item (an item or a block).
 */
public final class ItemConvertible extends HolderBase<class_1935> {

    public ItemConvertible(class_1935 data) {
        super(data);
    }
}
