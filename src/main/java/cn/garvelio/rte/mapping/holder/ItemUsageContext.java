package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1838;

/**
 * Wraps a class_1838, the context of an item used on a block.
 */
public final class ItemUsageContext extends HolderBase<class_1838> {

    public ItemUsageContext(class_1838 data) {
        super(data);
    }

    public BlockPos getBlockPos() {
        return new BlockPos(data.method_8037());
    }

    public Hand getHand() {
        return Hand.convert(data.method_20287());
    }

    public Direction getSide() {
        return Direction.convert(data.method_8038());
    }

    public ItemStack getStack() {
        return new ItemStack(data.method_8041());
    }

    /**
     * The exact point on the clicked face, not the block's corner.
     */
    public Vector3d getHitPos() {
        return new Vector3d(data.method_17698());
    }

    public World getWorld() {
        return new World(data.method_8045());
    }

    /**
     * Null when no player used the item.
     */
    public PlayerEntity getPlayer() {
        return data.method_8036() == null ? null : new PlayerEntity(data.method_8036());
    }
}
