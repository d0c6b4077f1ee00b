/*
 * Replaces BatchManager.drawBatch with instanced drawing while MtrInstancedBatcher is active;
 * otherwise the original runs.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.render.batch.BatchManager;
import cn.garvelio.rte.mapping.render.batch.MaterialProperties;
import cn.garvelio.rte.mapping.render.shader.ShaderManager;
import cn.garvelio.rte.render.train.MtrInstancedBatcher;

import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BatchManager.class, remap = false)
public class MtrBatchManagerInstancingMixin {
    @Inject(method = "drawBatch", at = @At("HEAD"), cancellable = true, require = 0)
    private static void rte$drawBatchInstanced(Map<MaterialProperties, List<?>> batches,
                                               ShaderManager shaderManager,
                                               CallbackInfo ci) {
        if (!MtrInstancedBatcher.isActive()) return;
        // The batcher draws the whole map, and it is then emptied, since the skipped original body
        // never touches it.
        MtrInstancedBatcher.drawBatches(batches, shaderManager);
        batches.clear();
        ci.cancel();
    }
}
