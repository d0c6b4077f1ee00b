/*
 * Carries a game class_640 through HolderBase so mod code can hold it; no methods are added.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_640;

/**
 * @see net.minecraft.class_640
 */
public final class PlayerListEntry extends HolderBase<class_640> {
    public PlayerListEntry(class_640 data) {
        super(data);
    }
}
