/*
 * Holds a class_3611 value and forwards fluid queries to it. Holder arguments are unwrapped
 * through their data fields, and results other than primitives come back wrapped in new
 * FluidState, VoxelShape or Item holders.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3611;

public final class Fluid extends HolderBase<class_3611> {
    public Fluid(class_3611 data) {
        super(data);
    }
    public static Fluid cast(HolderBase<?> holder) {
        // An unchecked cast: use isInstance first, or data of another type throws
        // ClassCastException.
        return new Fluid((class_3611) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_3611;
    }

    @Override
    public boolean equals(Object other) {
        // Equal to any HolderBase whose wrapped value equals this one, whatever the holder's own
        // type.
        return other instanceof HolderBase && (data).equals(((HolderBase)other).data);
    }

	public int getLevel(FluidState state) {
        return data.method_15779(state.data);
    }

    public boolean isStill(FluidState state) {
        return data.method_15793(state.data);
    }

    public boolean matchesType(Fluid fluid) {
        return data.method_15780(fluid.data);
    }

	public float getHeight(FluidState state, BlockView blockView, BlockPos pos) {
        return data.method_15788(state.data, blockView.data, pos.data);
    }

    public float getHeight(FluidState state) {
        return data.method_20784(state.data);
    }

    public VoxelShape getShape(FluidState state, BlockView blockView, BlockPos pos) {
        return new VoxelShape(data.method_17775(state.data, blockView.data, pos.data));
    }

    public final FluidState getDefaultState() {
        return new FluidState(data.method_15785());
    }

    public Item getBucketItem() {
        return new Item(data.method_15774());
    }
}
