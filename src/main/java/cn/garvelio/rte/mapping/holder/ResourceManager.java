/*
 * Holds the game's class_3300 for mod code, passing it to HolderBase with no added methods.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3300;

/**
 * @see net.minecraft.class_3300
 */
public final class ResourceManager extends HolderBase<class_3300> {
    public ResourceManager(class_3300 data) {
        super(data);
    }
}
