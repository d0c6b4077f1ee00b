/*
 * Base class to extend for a custom class_3940: each overridable parent method is made final and
 * forwards to a public method ending in 2, whose default calls the parent. Subclasses override the
 * 2 methods; returned Particle and Box wrappers are unwrapped, with a null wrapper giving null,
 * and Box arguments are wrapped before they reach setBoundingBox2. Constructors unwrap the
 * ClientWorld, and getScaleMapped and setScaleMapped touch the inherited field directly.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_238;
import net.minecraft.class_3940;
import net.minecraft.class_703;

public abstract class BillboardParticleAbstractMapping extends class_3940 {
    /**
     * An override must not call method_3085 on this object, since that forwards back here; the
     * same holds for every 2 method and its final counterpart.
     */
    public void markDead2() {
        super.method_3085();
    }


    @Override
    public final void method_3085() {
        markDead2();
    }


    public void setColor2(float red, float green, float blue) {
        super.method_3084(red, green, blue);
    }


    @Override
    public final void method_3084(float red, float green, float blue) {
        setColor2(red, green, blue);
    }


    public boolean isAlive2() {
        return super.method_3086();
    }


    @Override
    public final boolean method_3086() {
        return isAlive2();
    }


    public void tick2() {
        super.method_3070();
    }


    @Override
    public final void method_3070() {
        tick2();
    }


    public void move2(double x, double y, double z) {
        super.method_3069(x, y, z);
    }


    @Override
    public final void method_3069(double x, double y, double z) {
        move2(x, y, z);
    }


    /**
     * Overloads move2(double, double, double) by parameter type; this one takes a float and
     * returns a Particle.
     */
    public Particle move2(float size) {
        return new Particle(super.method_3075(size));
    }


    @Override
    public final class_703 method_3075(float size) {
        Particle result = move2(size);
        return result == null ? null : result.data;
    }


    public void setMaxAge2(int maxAge) {
        super.method_3077(maxAge);
    }


    @Override
    public final void method_3077(int maxAge) {
        setMaxAge2(maxAge);
    }


    public Particle scale2(float scale) {
        return new Particle(super.method_3087(scale));
    }


    @Override
    public final class_703 method_3087(float scale) {
        Particle result = scale2(scale);
        return result == null ? null : result.data;
    }


    public float getSize2(float tickDelta) {
        return super.method_18132(tickDelta);
    }


    @Override
    public final float method_18132(float tickDelta) {
        return getSize2(tickDelta);
    }


    public void setPos2(double x, double y, double z) {
        super.method_3063(x, y, z);
    }


    @Override
    public final void method_3063(double x, double y, double z) {
        setPos2(x, y, z);
    }


    public int getMaxAge2() {
        return super.method_3082();
    }


    @Override
    public final int method_3082() {
        return getMaxAge2();
    }


    public Box getBoundingBox2() {
        return new Box(super.method_3064());
    }


    @Override
    public final class_238 method_3064() {
        Box result = getBoundingBox2();
        return result == null ? null : result.data;
    }


    public void setBoundingBox2(Box boundingBox) {
        super.method_3067(boundingBox.data);
    }


    /**
     * The incoming class_238 is wrapped in a new Box, and the default setBoundingBox2 unwraps it
     * again before calling the parent, so a subclass override receives a Box.
     */
    @Override
    public final void method_3067(class_238 boundingBox) {
        setBoundingBox2(new Box(boundingBox));
    }


    /**
     * world must be non-null, since its data is read before the parent constructor runs.
     */
    public BillboardParticleAbstractMapping(ClientWorld world, double x, double y, double z) {
        super(world.data, x, y, z);
    }


    public BillboardParticleAbstractMapping(ClientWorld world, double x, double y, double z, double dx, double dy, double dz) {
        super(world.data, x, y, z, dx, dy, dz);
    }


    public float getScaleMapped() {
        return field_17867;
    }


    public void setScaleMapped(float field_17867) {
        this.field_17867 = field_17867;
    }


}
