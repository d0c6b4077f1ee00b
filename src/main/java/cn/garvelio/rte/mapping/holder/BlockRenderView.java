/*
 * Wraps a class_1920 view and forwards lighting, block state, fluid, block entity and raycast
 * queries to it, unwrapping holder arguments through their data fields. Results of wrapped types
 * come back in new holders. Only the block entity and raycast lookups turn a null result into a
 * null holder.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1920;
import net.minecraft.class_2586;
import net.minecraft.class_3965;

public final class BlockRenderView extends HolderBase<class_1920> {

    public BlockRenderView(class_1920 data) {
        super(data);
    }

    public static BlockRenderView cast(HolderBase<?> holder) {
        return new BlockRenderView((class_1920) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_1920;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && data.equals(((HolderBase<?>) other).data);
    }

    /**
     * Unlike the other queries this takes no position; the direction and the shading flag pass
     * straight through.
     */
    public float getBrightness(Direction d, boolean shaded) {
        return data.method_24852(d.data, shaded);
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

    public int getLightLevel(LightType type, BlockPos pos) {
        return data.method_8314(type.data, pos.data);
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(data.method_8316(pos.data));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        // A null from the view yields null instead of a holder around null, so callers must
        // null-check the result. getBlockState and getFluidState wrap their results with no such
        // check.
        class_2586 _be = data.method_8321(pos.data);
        return _be == null ? null : new BlockEntity(_be);
    }

    public int getBaseLightLevel(BlockPos pos, int ambientDarkness) {
        return data.method_22335(pos.data, ambientDarkness);
    }

    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos pos, VoxelShape shape, BlockState state) {
        class_3965 _hitResult =
                data.method_17745(start.data, end.data, pos.data, shape.data, state.data);
        return _hitResult == null ? null : new BlockHitResult(_hitResult);
    }
}
