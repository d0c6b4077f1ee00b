/*
 * Holds a class_2754 property over an enum T that also implements class_3542, and forwards naming,
 * parsing and value listing to it. The four static of overloads build a property from a name and
 * enum class, either alone or together with an array, predicate or collection of values. Each
 * overload calls a different factory on class_2754.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_2754;
import net.minecraft.class_3542;

public final class EnumProperty<T extends Enum<T> & class_3542> extends HolderBase<class_2754<T>> {
    public EnumProperty(class_2754<T> data) {
        super(data);
    }

    public static <T extends Enum<T> & class_3542> EnumProperty<T> cast(HolderBase<?> dataHolder) {
        // Unchecked generic cast: only class_2754 is checked at runtime, so a wrong T is not
        // caught here.
        return new EnumProperty<>((class_2754<T>) dataHolder.data);
    }

    public static boolean isInstance(HolderBase<?> dataHolder) {
        return dataHolder != null && dataHolder.data instanceof class_2754;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase<?>) other).data);
    }

    public String name(T value) {
        return this.data.method_11846(value);
    }

    public Class<T> getType() {
        return this.data.method_11902();
    }

    public Optional<T> parse(String name) {
        // Returns the Optional from method_11900 without unwrapping it; no exception is thrown
        // here for an unknown name.
        return this.data.method_11900(name);
    }

    public Collection<T> getValues() {
        // The collection comes straight from method_11898, with no copy or holder made here.
        return this.data.method_11898();
    }

    public String getName() {
        return this.data.method_11899();
    }

    public static <T extends Enum<T> & class_3542> EnumProperty<T> of(String name, Class<T> _class, T[] values) {
        // _class travels with the values so the factory has T's class at runtime, since generic
        // type arguments are erased.
        return new EnumProperty<>(class_2754.method_11849(name, _class, values));
    }

    public static <T extends Enum<T> & class_3542> EnumProperty<T> of(String name, Class<T> _class, Predicate<T> predicate) {
        return new EnumProperty<>(class_2754.method_11848(name, _class, predicate));
    }

    public static <T extends Enum<T> & class_3542> EnumProperty<T> of(String name, Class<T> _class, Collection<T> values) {
        return new EnumProperty<>(class_2754.method_11847(name, _class, values));
    }

    public static <T extends Enum<T> & class_3542> EnumProperty<T> of(String name, Class<T> _class) {
        // The only factory that takes no values argument, just the name and enum class.
        return new EnumProperty<>(class_2754.method_11850(name, _class));
    }

    public int computeHashCode() {
        // Returns method_11799's int as is; this is a separate method from hashCode.
        return this.data.method_11799();
    }
}
