/*
 * Mirrors the game's ten sound channels as a mod enum; each constant keeps its game value in data,
 * and convert maps a game value back to the mod constant.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_3419;

public enum SoundCategory {
    /**
     * Declaration order must match the ordinals of class_3419, because convert indexes values() by ordinal.
     */
    MASTER(class_3419.field_15250), MUSIC(class_3419.field_15253), RECORDS(class_3419.field_15247), WEATHER(class_3419.field_15252), BLOCKS(class_3419.field_15245), HOSTILE(class_3419.field_15251), NEUTRAL(class_3419.field_15254), PLAYERS(class_3419.field_15248), AMBIENT(class_3419.field_15256), VOICE(class_3419.field_15246);

    SoundCategory(class_3419 data) {
        this.data = data;
    }

    public final class_3419 data;

    /**
     * Null gives null; otherwise the game ordinal picks the constant, so ordinal 4 gives BLOCKS,
     * and an ordinal above 9 throws ArrayIndexOutOfBoundsException.
     */
    public static SoundCategory convert(class_3419 data) {
        return data == null ? null : values()[data.ordinal()];
    }
}
