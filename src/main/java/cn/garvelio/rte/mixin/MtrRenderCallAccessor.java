/*
 * Exposes a batch render call's vertex array and vertex attribute state and lets outside code run
 * its draw method directly, through getters and an invoker that Mixin generates on the nested
 * RenderCall class.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.render.object.VertexArray;
import cn.garvelio.rte.mapping.render.vertex.VertexAttributeState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "cn/garvelio/rte/mapping/render/batch/BatchManager$RenderCall", remap = false)
public interface MtrRenderCallAccessor {
    @Accessor("vertexArray")
    VertexArray rte$getVertexArray();

    @Accessor("vertexAttributeState")
    VertexAttributeState rte$getVertexAttributeState();

    @Invoker("draw")
    void rte$draw();
}
