/*
 * Wraps a net.minecraft.class_2794 as a holder: isInstance tests a holder's data type, cast
 * rewraps that data, equals compares wrapped objects, and getBiomeSource wraps the result of
 * method_12098 in a BiomeSource.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

public final class ChunkGenerator
extends HolderBase<net.minecraft.class_2794> {
    public ChunkGenerator(net.minecraft.class_2794 original) {
        super(original);
    }

    public static boolean isInstance(HolderBase<?> other) {
        return other != null && other.data instanceof net.minecraft.class_2794;
    }

    public static ChunkGenerator cast(HolderBase<?> other) {
        // Casts without checking, so call isInstance first; a holder around another type throws
        // ClassCastException here.
        return new ChunkGenerator((net.minecraft.class_2794)other.data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase)other).data);
    }

    public BiomeSource getBiomeSource() {
        return new BiomeSource(this.data.method_12098());
    }
}
