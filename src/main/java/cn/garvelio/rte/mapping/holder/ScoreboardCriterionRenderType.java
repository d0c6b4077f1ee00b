/*
 * Pairs each enum constant with a class_274.class_275 value and converts incoming class_275 values
 * back by ordinal position.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_274;

public enum ScoreboardCriterionRenderType {
    INTEGER(class_274.class_275.field_1472),
    HEARTS(class_274.class_275.field_1471);

    public final class_274.class_275 data;

    ScoreboardCriterionRenderType(class_274.class_275 instance) {
        this.data = instance;
    }

    public static ScoreboardCriterionRenderType convert(class_274.class_275 instance) {
        // Depends on this enum declaring its constants in the same order as class_275: an input
        // whose ordinal is 1 yields values()[1], which is HEARTS. Reordering either enum makes
        // convert return the wrong constant without any error.
        return instance == null ? null : ScoreboardCriterionRenderType.values()[instance.ordinal()];
    }

    /**
     * Overloads equals(Object) rather than overriding it, and compares by identity.
     */
    public final boolean equals(ScoreboardCriterionRenderType obj) {
        return this == obj;
    }

    public static ScoreboardCriterionRenderType getType(String name) {
        return convert(class_274.class_275.method_1229(name));
    }

    public static ScoreboardCriterionRenderType getHeartsMapped() {
        return convert(class_274.class_275.field_1471);
    }

    public static ScoreboardCriterionRenderType getIntegerMapped() {
        return convert(class_274.class_275.field_1472);
    }
}
