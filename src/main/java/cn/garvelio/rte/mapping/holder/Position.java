package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2374;

/**
 * Wraps a class_2374, any point with double coordinates.
 */
public final class Position extends HolderBase<class_2374> {

    public Position(class_2374 data) {
        super(data);
    }
}
