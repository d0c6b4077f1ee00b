/*
 * Holds a class_3609 value in the data field inherited from HolderBase and exposes its members in
 * holder form. Each method reads the data of its holder arguments, calls one member on its own
 * data and wraps any non-primitive result in a new holder. cast and isInstance convert a holder of
 * another type once its wrapped value has been checked, and two static getters wrap the class's
 * property fields.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3609;

public final class FlowableFluid extends HolderBase<class_3609> {
    public FlowableFluid(class_3609 data) {
        super(data);
    }
    public static FlowableFluid cast(HolderBase<?> holder) {
        // No check is made: data that is not a class_3609 throws ClassCastException, and a null
        // holder throws NullPointerException, so test with isInstance first.
        return new FlowableFluid((class_3609) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        // Returns false for a null holder and for null data, since instanceof is false on null.
        return holder != null && holder.data instanceof class_3609;
    }

    @Override
    public boolean equals(Object other) {
        // Equality compares only the wrapped values, so holders of different HolderBase subtypes
        // that wrap the same object are equal.
        return other instanceof HolderBase && (data).equals(((HolderBase)other).data);
    }

	public FluidState getFlowing(int level, boolean falling) {
        // Two getFlowing overloads differ in their result: this one returns a FluidState holder
        // built from level and falling, the other returns a Fluid holder.
        return new FluidState(data.method_15728(level, falling));
    }

    public Fluid getFlowing() {
        return new Fluid(data.method_15750());
    }

    public boolean isStill(FluidState state) {
        return data.method_15793(state.data);
    }

    public void onScheduledTick(World world, BlockPos pos, FluidState state) {
        data.method_15778(world.data, pos.data, state.data);
    }

    public final FluidState getDefaultState() {
        return new FluidState(data.method_15785());
    }

    public Item getBucketItem() {
        return new Item(data.method_15774());
    }

    public Fluid getStill() {
        return new Fluid(data.method_15751());
    }

    public FluidState getStill(boolean falling) {
        return new FluidState(data.method_15729(falling));
    }

	public float getHeight(FluidState state) {
        return data.method_20784(state.data);
    }

    public float getHeight(FluidState state, BlockView blockView, BlockPos pos) {
        return data.method_15788(state.data, blockView.data, pos.data);
    }

    public VoxelShape getShape(FluidState state, BlockView blockView, BlockPos pos) {
        return new VoxelShape(data.method_17775(state.data, blockView.data, pos.data));
    }

    public Vector3d getVelocity(BlockView blockView, BlockPos pos, FluidState state) {
        return new Vector3d(data.method_15782(blockView.data, pos.data, state.data));
    }

    public boolean matchesType(Fluid fluid) {
        return data.method_15780(fluid.data);
    }

	public int getLevel(FluidState state) {
        return data.method_15779(state.data);
    }

    public static IntegerProperty getLevelMapped() {
        return new IntegerProperty(class_3609.field_15900);
    }

    public static BooleanProperty getFallingMapped() {
        return new BooleanProperty(class_3609.field_15902);
    }
}
