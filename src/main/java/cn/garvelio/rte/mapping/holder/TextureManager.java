/*
 * Carries the game's class_1060 through HolderBase so mod code can pass it on unchanged.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1060;

/**
 * @see net.minecraft.class_1060
 */
public final class TextureManager extends HolderBase<class_1060> {
    public TextureManager(class_1060 data) {
        super(data);
    }
}
