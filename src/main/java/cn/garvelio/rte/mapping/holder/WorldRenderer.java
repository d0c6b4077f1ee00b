/*
 * Holds the game's class_761 for mod code; the wrapper only passes it to HolderBase.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_761;

/**
 * @see net.minecraft.class_761
 */
public final class WorldRenderer extends HolderBase<class_761> {
    public WorldRenderer(class_761 data) {
        super(data);
    }
}
