/*
 * Holds a game class_4002 for mod code, passing it to HolderBase and adding nothing else.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_4002;

/**
 * @see net.minecraft.class_4002
 */
public final class SpriteProvider extends HolderBase<class_4002> {
    public SpriteProvider(class_4002 data) {
        super(data);
    }
}
