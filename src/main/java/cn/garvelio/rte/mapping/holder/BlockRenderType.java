/*
 * Mirrors the class_2464 constants as a Java enum in which each constant holds the value it stands
 * for in data, and maps raw values back to constants by ordinal.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2464;

public enum BlockRenderType {

    INVISIBLE(class_2464.field_11455),

    ENTITYBLOCK_ANIMATED(class_2464.field_11456),

    MODEL(class_2464.field_11458),;

    public final class_2464 data;

    BlockRenderType(class_2464 data) {
        this.data = data;
    }

    public static BlockRenderType convert(class_2464 value) {
        if (value == null) return null;
        // Indexes values() by the raw value's ordinal, so the constants here must stay in the same
        // order as class_2464's. A null value maps to null.
        return BlockRenderType.values()[value.ordinal()];
    }

    public final boolean equals(BlockRenderType other) {
        return this == other;
    }

    public static BlockRenderType getModelMapped() {
        return convert(class_2464.field_11458);
    }

    public static BlockRenderType getEntityblockAnimatedMapped() {
        return convert(class_2464.field_11456);
    }

    public static BlockRenderType getInvisibleMapped() {
        return convert(class_2464.field_11455);
    }
}
