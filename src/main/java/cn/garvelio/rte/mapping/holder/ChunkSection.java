/*
 * Wraps a net.minecraft.class_2826 and forwards block and fluid lookups and block writes at local
 * x, y, z, wrapping each returned state in a new BlockState or FluidState holder. The two
 * constructors build a new class_2826, either from an existing block state container and biome
 * container or from a biome registry alone.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1959;
import net.minecraft.class_2378;
import net.minecraft.class_2841;
import net.minecraft.class_6880;
import net.minecraft.class_7522;

public final class ChunkSection
extends HolderBase<net.minecraft.class_2826> {
    public ChunkSection(net.minecraft.class_2826 original) {
        super(original);
    }

    public static boolean isInstance(HolderBase<?> other) {
        return other != null && other.data instanceof net.minecraft.class_2826;
    }

    public static ChunkSection cast(HolderBase<?> other) {
        return new ChunkSection((net.minecraft.class_2826)other.data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase)other).data);
    }

    /**
     * With the lock flag this calls method_12256, while the overload without it calls the separate
     * method_16675 rather than passing a default flag.
     */
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean lock) {
        // state.data is read while the arguments are evaluated, so a null state throws
        // NullPointerException, and the returned value is wrapped without a null check.
        return new BlockState(this.data.method_12256(x, y, z, state.data, lock));
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return new BlockState(this.data.method_16675(x, y, z, state.data));
    }

    public FluidState getFluidState(int x, int y, int z) {
        return new FluidState(this.data.method_12255(x, y, z));
    }

    public BlockState getBlockState(int x, int y, int z) {
        return new BlockState(this.data.method_12254(x, y, z));
    }

    public ChunkSection(class_2841<net.minecraft.class_2680> blockStateMap, class_7522<class_6880<class_1959>> biomeArray) {
        super(new net.minecraft.class_2826(blockStateMap, biomeArray));
    }

    public ChunkSection(class_2378<class_1959> biomeRegistry) {
        super(new net.minecraft.class_2826(biomeRegistry));
    }
}
