package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2394;

/**
 * Wraps a class_2394, a particle to spawn with its options.
 */
public final class ParticleEffect extends HolderBase<class_2394> {

    public ParticleEffect(class_2394 data) {
        super(data);
    }
}
