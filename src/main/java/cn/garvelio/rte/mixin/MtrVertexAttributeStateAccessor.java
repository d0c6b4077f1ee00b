/*
 * Exposes the vertex attribute values stored in a VertexAttributeState through Mixin-generated
 * getters, so other code can read them without reflection.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.holder.Matrix4f;
import cn.garvelio.rte.mapping.holder.Vector3f;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = VertexAttributeState.class, remap = false)
public interface MtrVertexAttributeStateAccessor {
    /**
     * Color, UV and texture coordinate getters return boxed types, so a caller that unboxes them
     * must check for null first.
     */
    @Accessor("color")
    Integer rte$getColor();

    @Accessor("lightmapUV")
    Integer rte$getLightmapUV();

    @Accessor("overlayUV")
    Integer rte$getOverlayUV();

    @Accessor("position")
    Vector3f rte$getPosition();

    @Accessor("textureU")
    Float rte$getTextureU();

    @Accessor("textureV")
    Float rte$getTextureV();

    @Accessor("normal")
    Vector3f rte$getNormal();

    @Accessor("matrix4f")
    Matrix4f rte$getMatrix();
}
