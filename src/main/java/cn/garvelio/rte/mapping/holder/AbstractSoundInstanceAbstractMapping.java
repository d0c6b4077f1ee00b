/*
 * Base class to extend for a custom class_1102: each overridable parent method is sealed with
 * final and routed to a public method whose name ends in 2, which by default calls the parent
 * implementation. Subclasses change behaviour by overriding those 2 methods; wrapper results are
 * unwrapped on the way back, and a null wrapper becomes null. Constructors take wrappers and pass
 * their held values to the parent. Accessors ending in Mapped read or write inherited fields
 * directly, without going through the overridable methods.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1102;
import net.minecraft.class_2960;
import net.minecraft.class_3419;

public abstract class AbstractSoundInstanceAbstractMapping extends class_1102 {
    /**
     * The default reads the parent value; an override must not call method_4781 on this object,
     * since that calls back here and recurses without end.
     */
    public float getVolume2() {
        return super.method_4781();
    }


    @Override
    public final float method_4781() {
        return getVolume2();
    }


    /**
     * Each argument is unwrapped through its data field, so a null argument throws
     * NullPointerException before the parent constructor runs.
     */
    public AbstractSoundInstanceAbstractMapping(SoundEvent event, SoundCategory category, Random random) {
        super(event.data, category.data, random.data);
    }


    public AbstractSoundInstanceAbstractMapping(Identifier id, SoundCategory category, Random random) {
        super(id.data, category.data, random.data);
    }


    /**
     * Always returns a new Identifier, so the null check in method_4775 matters only when a
     * subclass override returns null.
     */
    public Identifier getId2() {
        return new Identifier(super.method_4775());

    }


    @Override
    public final class_2960 method_4775() {
        Identifier result = getId2();
        return result == null ? null : result.data;
    }


    public double getZ2() {
        return super.method_4778();

    }


    @Override
    public final double method_4778() {
        return getZ2();
    }


    public double getX2() {
        return super.method_4784();

    }


    @Override
    public final double method_4784() {
        return getX2();
    }


    public double getY2() {
        return super.method_4779();

    }


    @Override
    public final double method_4779() {
        return getY2();
    }


    public float getPitch2() {
        return super.method_4782();

    }


    @Override
    public final float method_4782() {
        return getPitch2();
    }


    public int getRepeatDelay2() {
        return super.method_4780();

    }


    @Override
    public final int method_4780() {
        return getRepeatDelay2();
    }


    public boolean shouldAlwaysPlay2() {
        return super.method_4785();

    }


    @Override
    public final boolean method_4785() {
        return shouldAlwaysPlay2();
    }


    public SoundCategory getCategory2() {
        return SoundCategory.convert(super.method_4774());

    }


    @Override
    public final class_3419 method_4774() {
        SoundCategory result = getCategory2();
        return result == null ? null : result.data;
    }


    public boolean canPlay2() {
        return super.method_26273();

    }


    @Override
    public final boolean method_26273() {
        return canPlay2();
    }


    /**
     * Reads the field itself, so an override of getVolume2 does not change what this returns.
     */
    public float getVolumeMapped() {
        return field_5442;
    }


    public void setVolumeMapped(float field_5442) {
        this.field_5442 = field_5442;
    }


    public SoundCategory getCategoryMapped() {
        return SoundCategory.convert(field_5447);
    }


    public int getRepeatDelayMapped() {
        return field_5451;
    }


    public void setRepeatDelayMapped(int field_5451) {
        this.field_5451 = field_5451;
    }


    public double getXMapped() {
        return field_5439;
    }


    public void setXMapped(double field_5439) {
        this.field_5439 = field_5439;
    }


    public double getYMapped() {
        return field_5450;
    }


    public void setYMapped(double field_5450) {
        this.field_5450 = field_5450;
    }


    public double getZMapped() {
        return field_5449;
    }


    public void setZMapped(double field_5449) {
        this.field_5449 = field_5449;
    }


    public Identifier getIdMapped() {
        return new Identifier(field_5448);
    }


    public float getPitchMapped() {
        return field_5441;
    }


    public void setPitchMapped(float field_5441) {
        this.field_5441 = field_5441;
    }


}
