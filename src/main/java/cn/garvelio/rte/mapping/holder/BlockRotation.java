/*
 * Enum mirror of the class_2470 constants whose methods delegate to the held value and turn raw
 * results back into constants through convert.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2470;

public enum BlockRotation {

    NONE(class_2470.field_11467),

    CLOCKWISE_90(class_2470.field_11463),

    CLOCKWISE_180(class_2470.field_11464),

    COUNTERCLOCKWISE_90(class_2470.field_11465),;

    public final class_2470 data;

    BlockRotation(class_2470 data) {
        this.data = data;
    }

    public static BlockRotation convert(class_2470 value) {
        if (value == null) return null;
        // Looks the constant up by the raw ordinal, so the declaration order here has to match
        // class_2470's. A null value gives null.
        return BlockRotation.values()[value.ordinal()];
    }

    public final boolean equals(BlockRotation other) {
        return this == other;
    }

    /**
     * Works on plain ints and returns the wrapped call's int untouched, with no enum conversion.
     */
    public int rotate(int i, int j) {
        return data.method_10502(i, j);
    }

    public BlockRotation rotate(BlockRotation rotation) {
        return convert(data.method_10501(rotation.data));
    }

    public Direction rotate(Direction dir) {
        return Direction.convert(data.method_10503(dir.data));
    }

    /**
     * Draws a raw rotation from the data of the Random holder and maps it back through convert.
     */
    public static BlockRotation random(Random random) {
        return convert(class_2470.method_16548(random.data));
    }

    public static BlockRotation getClockwise90Mapped() {
        return convert(class_2470.field_11463);
    }

    public static BlockRotation getCounterclockwise90Mapped() {
        return convert(class_2470.field_11465);
    }

    public static BlockRotation getNoneMapped() {
        return convert(class_2470.field_11467);
    }

    public static BlockRotation getClockwise180Mapped() {
        return convert(class_2470.field_11464);
    }
}
