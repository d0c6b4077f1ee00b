/*
 * Wraps a net.minecraft.class_1661 object in the same holder pattern as PlayerEntity, forwarding
 * each call to one delegate method or field. It can either adopt an existing delegate or build a
 * new one from a player's delegate. The selected-slot and owner accessors reach delegate fields
 * directly, and the owner comes back as a new PlayerEntity on each call.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

public final class PlayerInventory extends HolderBase<net.minecraft.class_1661> {
    public PlayerInventory(net.minecraft.class_1661 delegate) {
        super(delegate);
    }

    /**
     * Builds a fresh class_1661 from the player's delegate instead of reusing any existing
     * inventory object.
     */
    public PlayerInventory(PlayerEntity player) {
        super(new net.minecraft.class_1661(player.data));
    }

    /**
     * Unchecked cast; pair with isInstance, which is false for a null holder or null data.
     */
    public static PlayerInventory cast(HolderBase<?> holder) {
        return new PlayerInventory((net.minecraft.class_1661) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof net.minecraft.class_1661;
    }

    /**
     * Compares delegates, so any HolderBase wrapping the same object counts as equal.
     */
    public boolean equals(Object other) {
        return other instanceof HolderBase && data.equals((((HolderBase<?>) other).data));
    }

    public float getBlockBreakingSpeed(BlockState block) {
        return data.method_7370(block.data);
    }

    public boolean isEmpty() {
        return data.method_5442();
    }

    public void setStack(int slot, ItemStack stack) {
        data.method_5447(slot, stack.data);
    }

    public boolean hasCustomName() {
        return data.method_16914();
    }

    public Text getCustomName() {
        net.minecraft.class_2561 text = this.data.method_5797();
        return text == null ? null : new Text(text);
    }

    public void dropAll() {
        data.method_7388();
    }

    /**
     * Takes a parameter and returns void, so it is an overload and does not override Object.clone;
     * it forwards the other inventory's delegate to method_7377.
     */
    public void clone(PlayerInventory other) {
        data.method_7377(other.data);
    }

    public boolean insertStack(ItemStack stack) {
        return data.method_7394(stack.data);
    }

    public void swapSlotWithHotbar(int slot) {
        data.method_7365(slot);
    }

    public int count(Item item) {
        return data.method_18861(item.data);
    }

    /**
     * Both hotbar helpers are static and called on the class, so they need no delegate.
     */
    public static int getHotbarSize() {
        return net.minecraft.class_1661.method_7368();
    }

    public static boolean isValidHotbarIndex(int slot) {
        return net.minecraft.class_1661.method_7380(slot);
    }

    public void scrollInHotbar(double scrollAmount) {
        data.method_7373(scrollAmount);
    }

    public Text getDisplayName() {
        return new Text(data.method_5476());
    }

    public boolean contains(ItemStack stack) {
        return data.method_7379(stack.data);
    }

    public ItemStack removeStack(int slot, int amount) {
        return new ItemStack(data.method_5434(slot, amount));
    }

    public boolean canPlayerUse(PlayerEntity player) {
        return data.method_5443(player.data);
    }

    public Text getName() {
        return new Text(data.method_5477());
    }

    public int getSelectedSlotMapped() {
        return this.data.field_7545;
    }

    /**
     * Assigns field_7545 with no bounds check made here.
     */
    public void setSelectedSlotMapped(int selectedSlot) {
        this.data.field_7545 = selectedSlot;
    }

    /**
     * A new PlayerEntity is built on each call; use equals, not ==, to compare the results.
     */
    public PlayerEntity getPlayerMapped() {
        return new PlayerEntity(this.data.field_7546);
    }
}
