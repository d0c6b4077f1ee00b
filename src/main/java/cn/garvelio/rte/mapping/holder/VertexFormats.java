/*
 * Exposes static class_290 fields as VertexFormat holders, with one getter per field. Each getter
 * builds a new holder around the same static object on every call, so results compare equal
 * through equals but not with ==.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_290;

public final class VertexFormats extends HolderBase<class_290> {

    public VertexFormats(class_290 vertexFormats) {
        super(vertexFormats);
    }

    public static VertexFormats cast(HolderBase<?> base) {
        // An unchecked cast; a base that holds anything other than a class_290 throws
        // ClassCastException, so check isInstance first.
        return new VertexFormats((class_290) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_290;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the wrapped objects, so a holder of any class whose data is equal counts
        // as equal.
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    public static VertexFormat getPositionTextureColorMapped() {
        // The getter names are the only record of which class_290 field each one returns, so
        // rename a getter whenever its field reference changes.
        return new VertexFormat(class_290.field_1575);
    }

    public static VertexFormat getPositionColorLightMapped() {
        return new VertexFormat(class_290.field_21468);
    }

    public static VertexFormat getPositionTextureColorNormalMapped() {
        return new VertexFormat(class_290.field_1577);
    }

    public static VertexFormat getPositionColorTextureLightMapped() {
        return new VertexFormat(class_290.field_20888);
    }

    public static VertexFormat getPositionMapped() {
        return new VertexFormat(class_290.field_1592);
    }

    public static VertexFormat getPositionColorTextureLightNormalMapped() {
        return new VertexFormat(class_290.field_1590);
    }

    public static VertexFormat getPositionColorMapped() {
        return new VertexFormat(class_290.field_1576);
    }

    public static VertexFormat getPositionColorTextureOverlayLightNormalMapped() {
        return new VertexFormat(class_290.field_1580);
    }

    public static VertexFormat getPositionTextureMapped() {
        return new VertexFormat(class_290.field_1585);
    }

    public static VertexFormat getPositionTextureColorLightMapped() {
        return new VertexFormat(class_290.field_1584);
    }

    public static VertexFormat getPositionTextureLightColorMapped() {
        return new VertexFormat(class_290.field_1586);
    }
}
