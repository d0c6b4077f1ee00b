/*
 * Wraps a game text component and exposes its plain string, read from the wrapped object on every
 * call.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_2561;

/**
 * Wraps a class_2561 chat component.
 */
public final class Text extends HolderBase<class_2561> {

    public Text(class_2561 data) {
        super(data);
    }

    public String getString() {
        return data.getString();
    }
}
