/*
 * Carries the game's class_757 through HolderBase so mod code can pass it on unchanged.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_757;

/**
 * @see net.minecraft.class_757
 */
public final class GameRenderer extends HolderBase<class_757> {
    public GameRenderer(class_757 data) {
        super(data);
    }
}
