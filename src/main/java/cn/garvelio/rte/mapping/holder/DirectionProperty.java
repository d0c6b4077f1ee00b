/*
 * Wraps a class_2753 instance, exposing its name lookups and hash through delegating methods, plus
 * static factories that build EnumProperty wrappers. cast and isInstance work as a pair: test a
 * HolderBase with isInstance before calling cast, since cast assumes the wrapped object is a
 * class_2753.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.class_2753;

public final class DirectionProperty extends HolderBase<class_2753> {
    public DirectionProperty(class_2753 property) {
        super(property);
    }

    /**
     * Throws ClassCastException when o wraps another type and NullPointerException when o is null;
     * each call makes a new wrapper over the same object.
     */
    public static DirectionProperty cast(HolderBase<?> o) {
        return new DirectionProperty((class_2753) o.data);
    }

    public static boolean isInstance(HolderBase<?> o) {
        return o != null && o.data instanceof class_2753;
    }

    @Override
    public boolean equals(Object other) {
        // Equality depends only on the wrapped objects, so a holder of any other HolderBase type
        // that wraps an equal object also compares equal.
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }

    /**
     * A null value throws NullPointerException, because its data field is read before the call.
     */
    public String name(Direction value) {
        return data.method_11846(value.data);
    }

    public String getName() {
        return data.method_11899();
    }

    /**
     * These factories return EnumProperty, not DirectionProperty, each built from a static method
     * of class_2753.
     */
    public static <T extends Enum<T> & StringIdentifiable> EnumProperty<T> of(String name, Class<T> type, T[] values) {
        return new EnumProperty<>(class_2753.method_11849(name, type, values));
    }

    public static <T extends Enum<T> & StringIdentifiable> EnumProperty<T> of(String name, Class<T> type, Predicate<T> filter) {
        return new EnumProperty<>(class_2753.method_11848(name, type, filter));
    }

    public static <T extends Enum<T> & StringIdentifiable> EnumProperty<T> of(String name, Class<T> type, Collection<T> filter) {
        return new EnumProperty<>(class_2753.method_11847(name, type, filter));
    }

    public static <T extends Enum<T> & StringIdentifiable> EnumProperty<T> of(String name, Class<T> type) {
        return new EnumProperty<>(class_2753.method_11850(name, type));
    }

    public int computeHashCode() {
        return this.data.method_11799();
    }
}
