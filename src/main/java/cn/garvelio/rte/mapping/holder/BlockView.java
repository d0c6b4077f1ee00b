/*
 * Wraps a class_1922 view and forwards block state, fluid, light, dismount height, block entity
 * and raycast queries to it. Holder arguments are unwrapped, and typed results come back in new
 * holders.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1922;
import net.minecraft.class_2586;
import net.minecraft.class_3965;

public final class BlockView extends HolderBase<class_1922> {

    public BlockView(class_1922 data) {
        super(data);
    }

    public static BlockView cast(HolderBase<?> holder) {
        return new BlockView((class_1922) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_1922;
    }

    @Override
    public boolean equals(Object other) {
        // Equal to any holder that wraps an equal view, whatever the holder's class.
        return other instanceof HolderBase && data.equals(((HolderBase<?>) other).data);
    }

    public int getLuminance(BlockPos pos) {
        return data.method_8317(pos.data);
    }

    public int getMaxLightLevel() {
        return data.method_8315();
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(data.method_8320(pos.data));
    }

    public double getDismountHeight(BlockPos pos) {
        return data.method_30347(pos.data);
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(data.method_8316(pos.data));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        class_2586 _be = data.method_8321(pos.data);
        // Maps a null block entity to a null holder rather than wrapping null; getBlockState and
        // getFluidState do no such check.
        return _be == null ? null : new BlockEntity(_be);
    }

    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos pos, VoxelShape shape, BlockState state) {
        class_3965 _hitResult =
                data.method_17745(start.data, end.data, pos.data, shape.data, state.data);
        // Same null handling for the hit result: a null from the wrapped raycast returns null, so
        // callers must check before use.
        return _hitResult == null ? null : new BlockHitResult(_hitResult);
    }
}
