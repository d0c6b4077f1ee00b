/*
 * Wraps a shape-context object in a HolderBase. Two static factories build one, either from an
 * entity holder or with no entity, and two queries forward to the wrapped context.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_3726;

public final class ShapeContext extends HolderBase<class_3726> {
    public ShapeContext(class_3726 shapeContext) {
        super(shapeContext);
    }

    /**
     * The cast is unchecked, so call isInstance first to avoid a ClassCastException.
     */
    public static ShapeContext cast(HolderBase<?> holder) {
        return new ShapeContext((class_3726) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_3726;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HolderBase<?> h && this.data.equals(h.data);
    }

    public boolean isDescending() {
        return this.data.method_16193();
    }

    /**
     * entity is dereferenced, so it must be non-null; use absent() when there is no entity.
     */
    public static ShapeContext of(Entity entity) {
        return new ShapeContext(class_3726.method_16195(entity.data));
    }

    public static ShapeContext absent() {
        return new ShapeContext(class_3726.method_16194());
    }

    /**
     * defaultValue is forwarded unchanged to the wrapped call along with the unwrapped shape and
     * pos.
     */
    public boolean isAbove(VoxelShape shape, BlockPos pos, boolean defaultValue) {
        return this.data.method_16192(shape.data, pos.data, defaultValue);
    }
}
