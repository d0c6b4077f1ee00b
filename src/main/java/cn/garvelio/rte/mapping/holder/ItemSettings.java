package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1792;

/**
 * Wraps the class_1793 settings an item is built with.
 */
public final class ItemSettings extends HolderBase<class_1792.class_1793> {

    public ItemSettings(class_1792.class_1793 data) {
        super(data);
    }

    /**
     * Fresh settings with the game's defaults.
     */
    public ItemSettings() {
        super(new class_1792.class_1793());
    }
}
