/*
 * Exposes a VertexArray's integer id field through a Mixin-generated getter.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.render.object.VertexArray;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = VertexArray.class, remap = false)
public interface MtrVertexArrayAccessor {
    @Accessor("id")
    int rte$getId();
}
