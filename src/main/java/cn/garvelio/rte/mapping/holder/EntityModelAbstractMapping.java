/*
 * A base for models written against this holder layer. It extends class_583 directly and routes
 * its hooks to overridable methods ending in 2. setAngles and animateModel are final and forward
 * to setAngles2 and animateModel2; only setAngles2 is abstract. The final method_17081 hands the
 * other model to copyStateTo2 as an EntityModel holder, and the default 2 methods call the
 * superclass implementations.
 */
package cn.garvelio.rte.mapping.holder;

import java.util.function.Function;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_583;

public abstract class EntityModelAbstractMapping<T extends EntityAbstractMapping> extends class_583<T> {
    /**
     * Subclasses must implement this; the final setAngles below is only a pass-through to it.
     */
    public abstract void setAngles2(T entity, float limbAngle, float limbDistance, float ageInTicks, float netHeadYaw, float headPitch);

    public final void setAngles(T entity, float limbAngle, float limbDistance, float ageInTicks, float netHeadYaw, float headPitch) {
        setAngles2(entity, limbAngle, limbDistance, ageInTicks, netHeadYaw, headPitch);
    }

    public void copyStateTo2(EntityModel<T> other) {
        // Calls super.method_17081, not this class's version. The final override below forwards
        // here, so calling it on this would recurse until the stack overflows.
        super.method_17081(other.data);
    }

    @Override
    public final void method_17081(class_583<T> other) {
        // Wraps the raw model in a new EntityModel holder so overrides of copyStateTo2 receive the
        // holder form.
        copyStateTo2(new EntityModel<>(other));
    }

    public final RenderLayer getLayer2(Identifier texture) {
        // Final and calling super.method_23500, so it always returns the base class's layer
        // wrapped in a new RenderLayer.
        return new RenderLayer(super.method_23500(texture.data));
    }

    public EntityModelAbstractMapping() {
    }

    /**
     * The layer factory goes to the class_583 constructor unchanged; the no-argument constructor
     * above leaves the superclass default in place.
     */
    public EntityModelAbstractMapping(Function<class_2960, class_1921> layerFactory) {
        super(layerFactory);
    }

    public void animateModel2(T entity, float limbAngle, float limbDistance, float tickDelta) {
        // The default calls the superclass animation. An override that still wants that behaviour
        // must call super.animateModel2.
        super.method_2816(entity, limbAngle, limbDistance, tickDelta);
    }

    public final void animateModel(T entity, float limbAngle, float limbDistance, float tickDelta) {
        animateModel2(entity, limbAngle, limbDistance, tickDelta);
    }

    /**
     * These accessors touch the inherited fields directly on this, with no cast needed because the
     * class is itself a class_583.
     */
    public boolean getChildMapped() {
        return this.field_3448;
    }

    public void setChildMapped(boolean childMapped) {
        this.field_3448 = childMapped;
    }

    public boolean getRidingMapped() {
        return this.field_3449;
    }

    public void setRidingMapped(boolean ridingMapped) {
        this.field_3449 = ridingMapped;
    }

    public float getHandSwingProgressMapped() {
        return this.field_3447;
    }

    public void setHandSwingProgressMapped(float handSwingProgressMapped) {
        this.field_3447 = handSwingProgressMapped;
    }
}
