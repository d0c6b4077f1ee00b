/*
 * Holds a class_583 model typed by an EntityAbstractMapping subclass and forwards animation,
 * state-copy and render-layer calls to it, along with direct access to three of its fields. Entity
 * arguments of type T reach the model as they are, while holder arguments such as the other model
 * and the texture identifier are unwrapped through data.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_583;

public final class EntityModel<T extends EntityAbstractMapping> extends HolderBase<class_583<T>> {
    public EntityModel(class_583<T> data) {
        super(data);
    }

    public static <T extends EntityAbstractMapping> EntityModel<T> cast(HolderBase<?> dataHolder) {
        // Unchecked generic cast: only class_583 is checked at runtime, so a mismatch in T is not
        // detected here.
        return new EntityModel<>((class_583<T>) dataHolder.data);
    }

    public static boolean isInstance(HolderBase<?> dataHolder) {
        return dataHolder != null && dataHolder.data instanceof class_583;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }

    public void setAngles(T entity, float limbAngle, float limbDistance, float ageInTicks, float netHeadYaw, float headPitch) {
        // The entity goes through as is, not through a holder's data, because T is already the
        // type the model is parameterised with.
        this.data.method_2819(entity, limbAngle, limbDistance, ageInTicks, netHeadYaw, headPitch);
    }

    public void copyStateTo(EntityModel<T> other) {
        // Passes the other holder's wrapped model, so other must not be null.
        this.data.method_17081(other.data);
    }

    public final RenderLayer getLayer(Identifier texture) {
        // Each call returns a new RenderLayer holder around the layer for the unwrapped texture.
        return new RenderLayer(this.data.method_23500(texture.data));
    }

    public void animateModel(T entity, float limbAngle, float limbDistance, float tickDelta) {
        this.data.method_2816(entity, limbAngle, limbDistance, tickDelta);
    }

    public boolean getChildMapped() {
        // The field accessors work through a class_583<?> view of the data, and each setter is a
        // plain field write with no method call on the model.
        return ((class_583<?>) this.data).field_3448;
    }

    public void setChildMapped(boolean childMapped) {
        ((class_583<?>) this.data).field_3448 = childMapped;
    }

    public boolean getRidingMapped() {
        return ((class_583<?>) this.data).field_3449;
    }

    public void setRidingMapped(boolean ridingMapped) {
        ((class_583<?>) this.data).field_3449 = ridingMapped;
    }

    public float getHandSwingProgressMapped() {
        return ((class_583<?>) this.data).field_3447;
    }

    public void setHandSwingProgressMapped(float handSwingProgressMapped) {
        ((class_583<?>) this.data).field_3447 = handSwingProgressMapped;
    }
}
