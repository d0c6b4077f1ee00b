/*
 * Mirrors class_4050 as an enum whose constants each hold the matching class_4050 value. data
 * gives the raw value in one direction, and convert maps a raw value back by its ordinal in the
 * other.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_4050;

public enum EntityPose {
    STANDING(class_4050.field_18076),
    FALL_FLYING(class_4050.field_18077),
    SLEEPING(class_4050.field_18078),
    SWIMMING(class_4050.field_18079),
    SPIN_ATTACK(class_4050.field_18080),
    CROUCHING(class_4050.field_18081),
    LONG_JUMPING(class_4050.field_30095),
    DYING(class_4050.field_18082),
    CROAKING(class_4050.field_37422),
    USING_TONGUE(class_4050.field_37423),
    SITTING(class_4050.field_40118),
    ROARING(class_4050.field_38097),
    SNIFFING(class_4050.field_38098),
    EMERGING(class_4050.field_38099),
    DIGGING(class_4050.field_38100),
    SLIDING(class_4050.field_47246),
    SHOOTING(class_4050.field_47247),
    INHALING(class_4050.field_47248);

    public final class_4050 data;

    EntityPose(class_4050 data) {
        this.data = data;
    }

    public static EntityPose convert(class_4050 data) {
        // Indexes values() by the raw ordinal, so the declaration order here must match
        // class_4050's. For example, a raw value with ordinal 5 comes back as CROUCHING, the sixth
        // constant. An ordinal past the last constant throws ArrayIndexOutOfBoundsException, and
        // null maps to null.
        return data == null ? null : EntityPose.values()[data.ordinal()];
    }

    /**
     * An overload, not an override of Object.equals; it compares identity, the same as ==.
     */
    public final boolean equals(EntityPose other) {
        return this == other;
    }

    public static EntityPose getCrouchingMapped() {
        // These getters go through convert, so they rely on the same ordinal ordering rather than
        // returning a constant directly.
        return EntityPose.convert(class_4050.field_18081);
    }

    public static EntityPose getSpinAttackMapped() {
        return EntityPose.convert(class_4050.field_18080);
    }

    public static EntityPose getDyingMapped() {
        return EntityPose.convert(class_4050.field_18082);
    }

    public static EntityPose getStandingMapped() {
        return EntityPose.convert(class_4050.field_18076);
    }

    public static EntityPose getSwimmingMapped() {
        return EntityPose.convert(class_4050.field_18079);
    }

    public static EntityPose getSleepingMapped() {
        return EntityPose.convert(class_4050.field_18078);
    }

    public static EntityPose getFallFlyingMapped() {
        return EntityPose.convert(class_4050.field_18077);
    }
}
