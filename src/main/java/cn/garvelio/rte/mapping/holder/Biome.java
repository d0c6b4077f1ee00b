/*
 * Wraps a class_1959 value and forwards each getter to one call on it, returning its int or
 * boolean result unchanged; cast, isInstance and equals follow the same holder conventions as the
 * other wrappers in this package.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1959;

public final class Biome extends HolderBase<class_1959> {
    public Biome(class_1959 data) {
        super(data);
    }


    public static Biome cast(HolderBase<?> base) {
        return new Biome((class_1959) base.data);
    }


    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_1959;
    }


    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }


    public int getFogColor() {
        return this.data.method_24376();

    }


    public boolean hasPrecipitation() {
        return this.data.method_48163();

    }


    public int getSkyColor() {
        return this.data.method_8697();

    }


    /**
     * Takes two coordinates, x and z, and passes them straight through as doubles.
     */
    public int getGrassColorAt(double x, double z) {
        return this.data.method_8711(x, z);

    }


    public int getFoliageColor() {
        return this.data.method_8698();

    }


}
