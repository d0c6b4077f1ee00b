package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2902;

public enum HeightMapType {
    /**
     * Declaration order must match the ordinals of class_2902.class_2903, because convert indexes
     * values() by ordinal.
     */
    WORLD_SURFACE(class_2902.class_2903.field_13202);

    HeightMapType(class_2902.class_2903 data) {
        this.data = data;
    }

    public final class_2902.class_2903 data;

    public static HeightMapType convert(class_2902.class_2903 data) {
        return data == null ? null : values()[data.ordinal()];
    }
}
