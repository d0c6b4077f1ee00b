package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3965;

/**
 * Wraps a class_3965, a ray hit on a block face.
 */
public final class BlockHitResult extends HolderBase<class_3965> {

    public BlockHitResult(class_3965 data) {
        super(data);
    }
}
