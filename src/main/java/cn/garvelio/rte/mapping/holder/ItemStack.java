package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1799;

/**
 * Wraps a class_1799 item stack. Getters build a new wrapper on every call.
 */
public final class ItemStack extends HolderBase<class_1799> {

    public ItemStack(class_1799 data) {
        super(data);
    }

    /**
     * A stack of one.
     */
    public ItemStack(ItemConvertible item) {
        super(new class_1799(item.data));
    }

    public static ItemStack getEmptyMapped() {
        return new ItemStack(class_1799.field_8037);
    }

    /**
     * The stack's own data (the game's custom data component), or null when it has none.
     */
    public CompoundTag getTag() {
        final net.minecraft.class_2487 tag = ItemData.getTag(data);
        return tag == null ? null : new CompoundTag(tag);
    }

    /**
     * The stack's own data, stored on the stack first when it has none; changes to it change the stack.
     */
    public CompoundTag getOrCreateTag() {
        return new CompoundTag(ItemData.getOrCreateTag(data));
    }

    /**
     * Empty stacks give a wrapper around null.
     */
    public Item getItem() {
        return new Item(data.method_7909());
    }

    public boolean isEmpty() {
        return data.method_7960();
    }
}
