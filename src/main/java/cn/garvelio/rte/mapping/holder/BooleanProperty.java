/*
 * Wraps a Minecraft class_2746 property whose values are Booleans, forwarding name lookup, value
 * listing, parsing and hashing to it. New properties come from of, which builds the underlying
 * class_2746 from a name. cast and isInstance convert between generic holders and this type.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.class_2746;

public final class BooleanProperty extends HolderBase<class_2746> {

    public BooleanProperty(class_2746 data) {
        super(data);
    }

    public static BooleanProperty cast(HolderBase<?> holder) {
        return new BooleanProperty((class_2746) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_2746;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    /**
     * Returns the name held by the wrapped property; this holder stores no name of its own.
     */
    public String getName() {
        return this.data.method_11899();
    }

    /**
     * Builds a fresh holder; the name is passed unchanged to class_2746.method_11825.
     */
    public static BooleanProperty of(String name) {
        return new BooleanProperty(class_2746.method_11825(name));
    }

    public String name(Boolean value) {
        return this.data.method_11826(value);
    }

    public Collection<Boolean> getValues() {
        return this.data.method_11898();
    }

    public Class<Boolean> getType() {
        return this.data.method_11902();
    }

    /**
     * This is separate from Object.hashCode, which this holder does not override; it returns the
     * wrapped property's own computed hash.
     */
    public int computeHashCode() {
        return this.data.method_11799();
    }

    /**
     * Returns the wrapped property's Optional directly, so an empty result comes from class_2746,
     * not from this holder.
     */
    public Optional<Boolean> parse(String name) {
        return this.data.method_11900(name);
    }
}
