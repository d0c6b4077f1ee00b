/*
 * Wraps one of the game's light kinds; the two static factories give sky or block light without
 * callers naming the game constants.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1944;

/**
 * Wraps a class_1944, sky or block light.
 */
public final class LightType extends HolderBase<class_1944> {

    public LightType(class_1944 data) {
        super(data);
    }

    /**
     * Each call builds a new wrapper, so two calls return two distinct objects around the same
     * constant.
     */
    public static LightType getSkyMapped() {
        return new LightType(class_1944.field_9284);
    }

    public static LightType getBlockMapped() {
        return new LightType(class_1944.field_9282);
    }
}
