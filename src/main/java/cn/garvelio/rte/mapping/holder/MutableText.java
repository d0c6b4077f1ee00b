package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_5250;

/**
 * Wraps a class_5250, a chat component that can still be styled or extended.
 */
public final class MutableText extends HolderBase<class_5250> {

    public MutableText(class_5250 data) {
        super(data);
    }

    public String getString() {
        return data.getString();
    }
}
