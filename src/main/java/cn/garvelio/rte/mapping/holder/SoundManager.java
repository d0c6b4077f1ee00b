/*
 * Carries the game's class_1144 through HolderBase so mod code can pass it on unchanged.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1144;

/**
 * @see net.minecraft.class_1144
 */
public final class SoundManager extends HolderBase<class_1144> {
    public SoundManager(class_1144 data) {
        super(data);
    }
}
