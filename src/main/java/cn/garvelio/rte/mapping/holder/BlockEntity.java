/*
 * Gives mod code a typed handle on a game block entity; the wrapper adds nothing beyond holding
 * it.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2586;

/**
 * Wraps a class_2586 block entity.
 */
public final class BlockEntity extends HolderBase<class_2586> {

    public BlockEntity(class_2586 data) {
        super(data);
    }
}
