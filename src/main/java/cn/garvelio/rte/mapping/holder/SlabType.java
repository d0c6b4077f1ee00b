package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_2771;

/**
 * Which half of its block a slab fills. Declared in the order of class_2771.
 */
public enum SlabType {
    TOP(class_2771.field_12679), BOTTOM(class_2771.field_12681), DOUBLE(class_2771.field_12682);

    SlabType(class_2771 data) {
        this.data = data;
    }

    public final class_2771 data;
}
