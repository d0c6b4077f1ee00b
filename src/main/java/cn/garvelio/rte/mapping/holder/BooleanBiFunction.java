/*
 * Wraps a Minecraft class_247 value in a HolderBase so callers can evaluate it on two booleans
 * without touching class_247 directly. The static getters each build a new holder around one of
 * class_247's static fields. cast re-wraps the data of any holder, and isInstance tells whether
 * that cast would succeed. Holders compare by their wrapped data, so two holders built from the
 * same constant are equal even though they are different objects.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_247;

public final class BooleanBiFunction extends HolderBase<class_247> {

    public BooleanBiFunction(class_247 data) {
        super(data);
    }

    /**
     * Unchecked re-wrap: throws ClassCastException if holder.data is not a class_247 and
     * NullPointerException if holder is null, so call isInstance first when the type is unknown.
     */
    public static BooleanBiFunction cast(HolderBase<?> holder) {
        return new BooleanBiFunction((class_247) holder.data);
    }

    /**
     * Returns false for a null holder and for a holder whose data is null, because instanceof
     * rejects null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_247;
    }

    /**
     * Any HolderBase is accepted, whatever its wrapper class, so this can equal a holder of
     * another type that carries the same data object.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    /**
     * Delegates straight to the wrapped function on each call; no result is cached.
     */
    public boolean apply(boolean first, boolean second) {
        return this.data.apply(first, second);
    }

    /**
     * Each constant getter allocates a new holder per call, so compare results with equals rather
     * than ==.
     */
    public static BooleanBiFunction getNotFirstMapped() {
        return new BooleanBiFunction(class_247.field_16894);
    }

    public static BooleanBiFunction getNotSecondMapped() {
        return new BooleanBiFunction(class_247.field_16898);
    }

    public static BooleanBiFunction getOnlyFirstMapped() {
        return new BooleanBiFunction(class_247.field_16886);
    }

    public static BooleanBiFunction getFalseMapped() {
        return new BooleanBiFunction(class_247.field_16897);
    }

    public static BooleanBiFunction getSecondMapped() {
        return new BooleanBiFunction(class_247.field_16887);
    }

    public static BooleanBiFunction getCausesMapped() {
        return new BooleanBiFunction(class_247.field_16889);
    }

    public static BooleanBiFunction getAndMapped() {
        return new BooleanBiFunction(class_247.field_16896);
    }

    public static BooleanBiFunction getNotOrMapped() {
        return new BooleanBiFunction(class_247.field_16885);
    }

    public static BooleanBiFunction getNotSameMapped() {
        return new BooleanBiFunction(class_247.field_16892);
    }

    public static BooleanBiFunction getOnlySecondMapped() {
        return new BooleanBiFunction(class_247.field_16893);
    }

    public static BooleanBiFunction getFirstMapped() {
        return new BooleanBiFunction(class_247.field_16891);
    }

    public static BooleanBiFunction getCausedByMapped() {
        return new BooleanBiFunction(class_247.field_16899);
    }

    public static BooleanBiFunction getNotAndMapped() {
        return new BooleanBiFunction(class_247.field_16888);
    }

    public static BooleanBiFunction getTrueMapped() {
        return new BooleanBiFunction(class_247.field_16895);
    }

    public static BooleanBiFunction getOrMapped() {
        return new BooleanBiFunction(class_247.field_1366);
    }

    public static BooleanBiFunction getSameMapped() {
        return new BooleanBiFunction(class_247.field_16890);
    }
}
