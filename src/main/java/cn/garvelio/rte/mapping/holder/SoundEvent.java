/*
 * Lets mod code hold a game sound through HolderBase; the wrapper adds no methods.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3414;

/**
 * Wraps a class_3414 sound.
 */
public final class SoundEvent extends HolderBase<class_3414> {

    public SoundEvent(class_3414 data) {
        super(data);
    }
}
