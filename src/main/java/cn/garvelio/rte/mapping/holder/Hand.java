package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1268;

public enum Hand {
    /**
     * Declaration order must match the ordinals of class_1268, because convert indexes values() by
     * ordinal.
     */
    MAIN_HAND(class_1268.field_5808), OFF_HAND(class_1268.field_5810);

    Hand(class_1268 data) {
        this.data = data;
    }

    public final class_1268 data;

    public static Hand convert(class_1268 data) {
        // A null input gives null.
        return data == null ? null : values()[data.ordinal()];
    }
}
