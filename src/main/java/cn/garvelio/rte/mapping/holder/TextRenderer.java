/*
 * Holds the game's class_327 for mod code, passing it to HolderBase with nothing added.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_327;

/**
 * @see net.minecraft.class_327
 */
public final class TextRenderer extends HolderBase<class_327> {
    public TextRenderer(class_327 data) {
        super(data);
    }
}
