/*
 * Wraps a Minecraft class_2791 chunk, forwarding block state, block entity, fluid, light and
 * entity operations and translating between holders and raw game types. Nullable results from
 * setBlockState, getBlockEntity and raycastBlock are checked and returned as null instead of a
 * holder with null data, while getBlockState and getFluidState always wrap their result. getList
 * is static and works on a caller-supplied ShortList array, not on a chunk instance.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import it.unimi.dsi.fastutil.shorts.ShortList;

import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_3965;

public final class Chunk extends HolderBase<class_2791> {

    public Chunk(class_2791 data) {
        super(data);
    }

    public static Chunk cast(HolderBase<?> holder) {
        return new Chunk((class_2791) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_2791;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    /**
     * A null result from the chunk is passed through as null, so callers must check for null
     * before using the returned state.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        class_2680 result = this.data.method_12010(pos.data, state.data, moved);
        return result == null ? null : new BlockState(result);
    }

    public int getMaxLightLevel() {
        return this.data.method_8315();
    }

    public void addPendingBlockEntityNbt(CompoundTag nbt) {
        this.data.method_12042(nbt.data);
    }

    public void addEntity(Entity entity) {
        this.data.method_12002(entity.data);
    }

    public void markBlockForPostProcessing(BlockPos pos) {
        this.data.method_12039(pos.data);
    }

    /**
     * Index-based overload: sectionIndex and index go to method_12029 unchanged, with no
     * conversion from a BlockPos.
     */
    public void markBlockForPostProcessing(short sectionIndex, int index) {
        this.data.method_12029(sectionIndex, index);
    }

    public int getLuminance(BlockPos pos) {
        return this.data.method_8317(pos.data);
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(this.data.method_8316(pos.data));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        class_2586 result = this.data.method_8321(pos.data);
        return result == null ? null : new BlockEntity(result);
    }

    /**
     * All five holder arguments are dereferenced for their data, so none may be null; a null hit
     * from the chunk becomes null here.
     */
    public BlockHitResult raycastBlock(Vector3d start, Vector3d end, BlockPos pos, VoxelShape shape, BlockState state) {
        class_3965 result = this.data.method_17745(start.data, end.data, pos.data, shape.data, state.data);
        return result == null ? null : new BlockHitResult(result);
    }

    public void removeBlockEntity(BlockPos pos) {
        this.data.method_12041(pos.data);
    }

    /**
     * Static pass-through to class_2791.method_12026 with the caller's array and index; this
     * holder does no bounds check.
     */
    public static ShortList getList(ShortList[] array, int index) {
        return class_2791.method_12026(array, index);
    }

    /**
     * Unlike getBlockEntity, there is no null check, so a null state from the chunk would give a
     * BlockState holder with null data.
     */
    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(this.data.method_8320(pos.data));
    }

    public double getDismountHeight(BlockPos pos) {
        return this.data.method_30347(pos.data);
    }

    /**
     * Both heights go to the chunk unchanged; this holder does not order or clamp them.
     */
    public boolean areSectionsEmptyBetween(int lowerHeight, int upperHeight) {
        return this.data.method_12228(lowerHeight, upperHeight);
    }
}
