package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.BlockEntityType;
import cn.garvelio.rte.mapping.holder.BlockPos;
import cn.garvelio.rte.mapping.holder.BlockState;
import cn.garvelio.rte.mapping.holder.CompoundTag;

import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_7225;

/**
 * A block entity of the mod. The game's save and load go through
 * {@link #writeCompoundTag(CompoundTag)} and {@link #readCompoundTag(CompoundTag)}.
 */
public abstract class BlockEntityExtension extends class_2586 {

    public BlockEntityExtension(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type.data, pos.data, state.data);
    }

    /**
     * Reads the saved values.
     *
     * @param compoundTag the saved data.
     */
    public void readCompoundTag(CompoundTag compoundTag) {
    }

    /**
     * Writes the values to save.
     *
     * @param compoundTag the data to write into.
     */
    public void writeCompoundTag(CompoundTag compoundTag) {
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        readCompoundTag(new CompoundTag(nbt));
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        writeCompoundTag(new CompoundTag(nbt));
    }

    public BlockPos getPos2() {
        return new BlockPos(method_11016());
    }

    public BlockState getCachedState2() {
        return new BlockState(method_11010());
    }

    public void markDirty2() {
        method_5431();
    }
}
