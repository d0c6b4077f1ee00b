/*
 * Wraps a class_1102 value in a holder whose methods each forward to one call on it, turning
 * results into this package's wrapper types where needed. cast and isInstance let callers test and
 * convert any HolderBase; isInstance should come first, since cast performs an unchecked cast of
 * the held value.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1102;

public final class AbstractSoundInstance extends HolderBase<class_1102> {
    public AbstractSoundInstance(class_1102 data) {
        super(data);
    }


    /**
     * Throws ClassCastException when the held value is not a class_1102, and NullPointerException
     * when base is null.
     */
    public static AbstractSoundInstance cast(HolderBase<?> base) {
        return new AbstractSoundInstance((class_1102) base.data);
    }


    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_1102;
    }


    /**
     * Compares held values only, so holders of different wrapper types around equal values are
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }


    public float getVolume() {
        return this.data.method_4781();
    }


    public Identifier getId() {
        return new Identifier(this.data.method_4775());

    }


    public double getZ() {
        return this.data.method_4778();

    }


    public double getX() {
        return this.data.method_4784();

    }


    public double getY() {
        return this.data.method_4779();

    }


    public float getPitch() {
        return this.data.method_4782();

    }


    public int getRepeatDelay() {
        return this.data.method_4780();

    }


    public boolean shouldAlwaysPlay() {
        return this.data.method_4785();

    }


    public SoundCategory getCategory() {
        return SoundCategory.convert(this.data.method_4774());

    }


    public boolean canPlay() {
        return this.data.method_26273();

    }


}
