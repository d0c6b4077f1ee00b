package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2818;

/**
 * Wraps a class_2818, a chunk of a running level.
 */
public final class WorldChunk extends HolderBase<class_2818> {

    public WorldChunk(class_2818 data) {
        super(data);
    }
}
