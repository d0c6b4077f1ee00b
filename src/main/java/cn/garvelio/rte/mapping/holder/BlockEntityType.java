package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2586;
import net.minecraft.class_2591;

/**
 * Wraps a class_2591 that makes block entities of type T.
 */
public final class BlockEntityType<T extends class_2586> extends HolderBase<class_2591<T>> {

    public BlockEntityType(class_2591<T> data) {
        super(data);
    }
}
