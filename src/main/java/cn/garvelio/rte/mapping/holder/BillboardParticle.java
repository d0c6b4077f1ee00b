/*
 * Wraps a class_3940 value and forwards each method to one call on it, wrapping returned values in
 * new Particle or Box holders and unwrapping Box arguments. cast and isInstance convert and test
 * any HolderBase; isInstance is false for null, and cast performs an unchecked cast of the held
 * value.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3940;

public final class BillboardParticle extends HolderBase<class_3940> {
    public BillboardParticle(class_3940 data) {
        super(data);
    }


    public static BillboardParticle cast(HolderBase<?> base) {
        return new BillboardParticle((class_3940) base.data);
    }


    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_3940;
    }


    /**
     * True for any HolderBase whose held value equals this one's, whatever its wrapper type.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }


    public void markDead() {
        this.data.method_3085();

    }


    public void setColor(float red, float green, float blue) {
        this.data.method_3084(red, green, blue);

    }


    public boolean isAlive() {
        return this.data.method_3086();

    }


    public void tick() {
        this.data.method_3070();

    }


    public void move(double x, double y, double z) {
        this.data.method_3069(x, y, z);

    }


    /**
     * Each call wraps the result in a new Particle, so two calls give distinct holders even for
     * the same underlying value.
     */
    public Particle move(float tickDelta) {
        return new Particle(this.data.method_3075(tickDelta));

    }


    public void setMaxAge(int number) {
        this.data.method_3077(number);

    }


    public Particle scale(float scale) {
        return new Particle(this.data.method_3087(scale));

    }


    public float getSize(float scale) {
        return this.data.method_18132(scale);

    }


    public void setPos(double x, double y, double z) {
        this.data.method_3063(x, y, z);

    }


    public int getMaxAge() {
        return this.data.method_3082();

    }


    public Box getBoundingBox() {
        return new Box(this.data.method_3064());

    }


    /**
     * boundingBox must be non-null, since its data is read.
     */
    public void setBoundingBox(Box boundingBox) {
        this.data.method_3067(boundingBox.data);

    }

}
