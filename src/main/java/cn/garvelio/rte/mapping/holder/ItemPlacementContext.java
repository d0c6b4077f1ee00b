package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1750;

/**
 * Wraps a class_1750, where a used block item puts its block.
 */
public final class ItemPlacementContext extends HolderBase<class_1750> {

    public ItemPlacementContext(class_1750 data) {
        super(data);
    }
}
