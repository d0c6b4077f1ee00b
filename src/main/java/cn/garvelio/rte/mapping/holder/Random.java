/*
 * Lets mod code carry the game's class_5819 through HolderBase; it adds no behavior.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_5819;

/**
 * Wraps a class_5819 random source.
 */
public final class Random extends HolderBase<class_5819> {

    public Random(class_5819 data) {
        super(data);
    }
}
