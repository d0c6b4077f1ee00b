/*
 * Holds a game class_4604 for mod code; it only passes the object to HolderBase.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_4604;

/**
 * @see net.minecraft.class_4604
 */
public final class Frustum extends HolderBase<class_4604> {
    public Frustum(class_4604 data) {
        super(data);
    }
}
