/*
 * Skips RawMesh.distinct for very large meshes when CompatArbiter gives this mod the MESH_OPTIMIZE
 * domain.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.mapping.render.model.Face;
import cn.garvelio.rte.mapping.render.model.RawMesh;
import cn.garvelio.rte.mapping.render.vertex.Vertex;
import cn.garvelio.rte.util.CompatArbiter;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = RawMesh.class, remap = false)
public class MtrRawMeshDedupeMixin {

    @Shadow(remap = false) public List<Vertex> vertices;
    @Shadow(remap = false) public List<Face> faces;

    @Inject(method = "distinct", at = @At("HEAD"), cancellable = true, require = 0)
    private void rte$skipLargeMeshDedupe(CallbackInfo ci) {
        if (!CompatArbiter.owns(CompatArbiter.Domain.MESH_OPTIMIZE)) return;
        try {
            int limit = ClientConfig.mtrMeshDedupeFaceLimit;
            // A limit of 0 or below turns the skip off; with a limit of 50000, a 60000-face mesh
            // skips deduplication while a 50000-face mesh still runs it.
            if (limit > 0 && faces != null && faces.size() > limit) {
                ci.cancel();
            }
        } catch (Throwable ignored) {
        }
    }
}
