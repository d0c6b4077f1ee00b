/*
 * Holds a game class_2583 for mod code; only the HolderBase constructor is used.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2583;

/**
 * @see net.minecraft.class_2583
 */
public final class Style extends HolderBase<class_2583> {
    public Style(class_2583 data) {
        super(data);
    }
}
