package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1934;

public enum GameMode {
    /**
     * Declaration order must match the ordinals of class_1934, because convert indexes values() by ordinal.
     */
    SURVIVAL(class_1934.field_9215), CREATIVE(class_1934.field_9220), ADVENTURE(class_1934.field_9216), SPECTATOR(class_1934.field_9219);

    GameMode(class_1934 data) {
        this.data = data;
    }

    public final class_1934 data;

    public static GameMode convert(class_1934 data) {
        // A null input gives null.
        return data == null ? null : values()[data.ordinal()];
    }
}
