/*
 * Holds the game's class_315 for mod code, handing it to HolderBase with no extra methods.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_315;

/**
 * @see net.minecraft.class_315
 */
public final class GameOptions extends HolderBase<class_315> {
    public GameOptions(class_315 data) {
        super(data);
    }
}
