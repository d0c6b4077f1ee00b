/*
 * Holds a class_1299 entity type parameterised by an EntityAbstractMapping subclass and exposes
 * its name, id, size and a spawn check on a block state.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_1299;

public final class EntityType<T extends EntityAbstractMapping> extends HolderBase<class_1299<T>> {
    public EntityType(class_1299<T> data) {
        super(data);
    }

    public static <T extends EntityAbstractMapping> EntityType<T> cast(HolderBase<?> dataHolder) {
        // Unchecked generic cast: only class_1299 is verified at runtime, not T.
        return new EntityType<>((class_1299<T>) dataHolder.data);
    }

    public static boolean isInstance(HolderBase<?> dataHolder) {
        return dataHolder != null && dataHolder.data instanceof class_1299;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }

    public Text getName() {
        return new Text(this.data.method_5897());
    }

    public static Identifier getId(EntityType<?> entityType) {
        // Static and taking the holder as an argument; a null entityType throws
        // NullPointerException. The id comes back in a new Identifier holder.
        return new Identifier(class_1299.method_5890(entityType.data));
    }

    public float getWidth() {
        // Read from the type itself, so no entity instance is needed, unlike Entity.getWidth and
        // getHeight.
        return this.data.method_17685();
    }

    public float getHeight() {
        return this.data.method_17686();
    }

    public boolean isInvalidSpawn(BlockState state) {
        // The block state holder is unwrapped, and the boolean from method_29496 is returned
        // unchanged.
        return this.data.method_29496(state.data);
    }
}
