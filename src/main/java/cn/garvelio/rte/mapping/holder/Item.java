package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1792;

/**
 * Wraps a class_1792 item type (not a stack).
 */
public final class Item extends HolderBase<class_1792> {

    public Item(class_1792 data) {
        super(data);
    }

    /**
     * An item stands for itself, so this wraps the same object.
     */
    public Item asItem() {
        return new Item(data.method_8389());
    }
}
