/*
 * Holds a class_274 and exposes its name, read-only flag and default render type, plus static
 * factories that each wrap one of eight fixed class_274 constants. getDefaultRenderType passes the
 * class_275 value through ScoreboardCriterionRenderType.convert, so that enum's declaration order
 * decides the result.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_274;

public final class ScoreboardCriterion extends HolderBase<class_274> {
    public ScoreboardCriterion(class_274 instance) {
        super(instance);
    }

    /**
     * Unchecked cast; call isInstance first to avoid a ClassCastException or NullPointerException.
     */
    public static ScoreboardCriterion cast(HolderBase<?> instance) {
        return new ScoreboardCriterion((class_274) instance.data);
    }

    public static boolean isInstance(HolderBase<?> instance) {
        return instance != null && instance.data instanceof class_274;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at the wrapped object, so any holder around the same class_274
        // matches.
        return obj instanceof HolderBase<?>o && data.equals(o.data);
    }

    public String getName() {
        return data.method_1225();
    }

    public ScoreboardCriterionRenderType getDefaultRenderType() {
        // Returns null when the wrapped call returns null, since convert maps null to null.
        return ScoreboardCriterionRenderType.convert(data.method_1227());
    }

    public boolean isReadOnly() {
        return data.method_1226();
    }

    public static ScoreboardCriterion getDummyMapped() {
        // Each factory call builds a new holder, so two calls return distinct objects that still
        // compare equal through equals.
        return new ScoreboardCriterion(class_274.field_1468);
    }

    public static ScoreboardCriterion getLevelMapped() {
        return new ScoreboardCriterion(class_274.field_1465);
    }

    public static ScoreboardCriterion getAirMapped() {
        return new ScoreboardCriterion(class_274.field_1459);
    }

    public static ScoreboardCriterion getTriggerMapped() {
        return new ScoreboardCriterion(class_274.field_1462);
    }

    public static ScoreboardCriterion getArmorMapped() {
        return new ScoreboardCriterion(class_274.field_1452);
    }

    public static ScoreboardCriterion getDeathCountMapped() {
        return new ScoreboardCriterion(class_274.field_1456);
    }

    public static ScoreboardCriterion getFoodMapped() {
        return new ScoreboardCriterion(class_274.field_1464);
    }

    public static ScoreboardCriterion getHealthMapped() {
        return new ScoreboardCriterion(class_274.field_1453);
    }
}
