/*
 * Hooks the start of VertexArray.close so that MtrInstancedBatcher.release runs for that array
 * before the close body itself.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.render.object.VertexArray;
import cn.garvelio.rte.render.train.MtrInstancedBatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = VertexArray.class, remap = false)
public class MtrVertexArrayReleaseMixin {

    @Inject(method = "close", at = @At("HEAD"), require = 0)
    private void rte$releaseInstancedVao(CallbackInfo ci) {
        // The cast goes through Object because this mixin class is only a VertexArray once merged
        // at runtime.
        MtrInstancedBatcher.release((VertexArray) (Object) this);
    }
}
