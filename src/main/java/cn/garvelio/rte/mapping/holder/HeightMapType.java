package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2902;

public enum HeightMapType {
    /**
     * Declaration order need not match the ordinals of class_2902.class_2903, because convert
     * matches values() by the wrapped constant.
     */
    WORLD_SURFACE(class_2902.class_2903.field_13202);

    HeightMapType(class_2902.class_2903 data) {
        this.data = data;
    }

    public final class_2902.class_2903 data;

    public static HeightMapType convert(class_2902.class_2903 data) {
        for (HeightMapType type : values()) {
            if (type.data == data) {
                return type;
            }
        }
        return null;
    }
}
