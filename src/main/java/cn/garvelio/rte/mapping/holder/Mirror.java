package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2415;

public enum Mirror {
    /**
     * Declaration order must match the ordinals of class_2415, because convert indexes values() by ordinal.
     */
    NONE(class_2415.field_11302), LEFT_RIGHT(class_2415.field_11300), FRONT_BACK(class_2415.field_11301);

    Mirror(class_2415 data) {
        this.data = data;
    }

    public final class_2415 data;

    public static Mirror convert(class_2415 data) {
        // A null input gives null.
        return data == null ? null : values()[data.ordinal()];
    }
}
