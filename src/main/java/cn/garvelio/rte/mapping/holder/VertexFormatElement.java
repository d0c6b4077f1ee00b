/*
 * Holds a class_296 with no operations of its own; it only supports casting, type checks and
 * value-style equality.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_296;

public final class VertexFormatElement extends HolderBase<class_296> {

    public VertexFormatElement(class_296 element) {
        super(element);
    }

    public static VertexFormatElement cast(HolderBase<?> base) {
        return new VertexFormatElement((class_296) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_296;
    }

    @Override
    public boolean equals(Object o) {
        // equals and hashCode both defer to the wrapped class_296, which keeps them consistent for
        // holders used as map keys.
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
