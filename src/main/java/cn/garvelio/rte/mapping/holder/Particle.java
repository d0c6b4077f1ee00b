/*
 * Holds a game class_703 for mod code; nothing is added beyond the HolderBase constructor.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_703;

/**
 * @see net.minecraft.class_703
 */
public final class Particle extends HolderBase<class_703> {
    public Particle(class_703 data) {
        super(data);
    }
}
