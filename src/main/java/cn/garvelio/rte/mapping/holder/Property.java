package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.class_2769;

/**
 * Wraps a class_2769 block-state property whose values are of type T.
 */
public final class Property<T extends Comparable<T>> extends HolderBase<class_2769<T>> {

    public Property(class_2769<T> data) {
        super(data);
    }

    /**
     * Empty when the text names none of the property's values.
     */
    public Optional<T> parse(String name) {
        return data.method_11900(name);
    }

    public String name(T value) {
        return data.method_11901(value);
    }

    public Collection<T> getValues() {
        return data.method_11898();
    }

    public String getName() {
        return data.method_11899();
    }
}
