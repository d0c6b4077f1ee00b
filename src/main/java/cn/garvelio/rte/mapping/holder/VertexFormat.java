/*
 * Holds a class_293 with no operations of its own; cast, isInstance, equals and hashCode let it
 * take part in holder-based code.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_293;

public final class VertexFormat extends HolderBase<class_293> {

    public VertexFormat(class_293 vertexFormat) {
        super(vertexFormat);
    }

    public static VertexFormat cast(HolderBase<?> base) {
        return new VertexFormat((class_293) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_293;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing both use the wrapped class_293, so two holders around one object
        // work alike as map keys.
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
