package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_239;

/**
 * Wraps a class_239, where a look ray ended.
 */
public final class HitResult extends HolderBase<class_239> {

    public HitResult(class_239 data) {
        super(data);
    }
}
