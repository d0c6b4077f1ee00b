/*
 * The occlusion test used while rails render is replaced, so some boxes are judged visible before
 * the occlusion instance is asked.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;

import org.mtr.libraries.com.logisticscraft.occlusionculling.OcclusionCullingInstance;
import org.mtr.libraries.com.logisticscraft.occlusionculling.util.Vec3d;
import org.mtr.render.RenderRails;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = RenderRails.class, remap = false)
public class RenderRailsOcclusionMixin {
    @Unique
    private static final double RTE_MAX_CULLED_RAIL_VOXELS = 4096;

    /**
     * Treats rails as visible at rail render level 2 and above, and never culls a rail bounding box larger than
     * {@code RTE_MAX_CULLED_RAIL_VOXELS}; other boxes still go through the occlusion check.
     */
    @Redirect(
            method = "lambda$render$1",
            at = @At(
                    value = "INVOKE",
                    target = "Lorg/mtr/libraries/com/logisticscraft/occlusionculling/OcclusionCullingInstance;isAABBVisible(Lorg/mtr/libraries/com/logisticscraft/occlusionculling/util/Vec3d;Lorg/mtr/libraries/com/logisticscraft/occlusionculling/util/Vec3d;Lorg/mtr/libraries/com/logisticscraft/occlusionculling/util/Vec3d;)Z"
            ),
            require = 0
    )
    private static boolean rte$skipHugeRailBoxes(OcclusionCullingInstance instance, Vec3d start, Vec3d end, Vec3d camera) {
        if (ClientConfig.getRailRenderLevel() >= 2) return true;

        // Each side is padded by 2 before multiplying, so even a zero-size box counts as 8. A box
        // spanning 20 by 0 by 20 gives 22 * 2 * 22 = 968, under the limit, so it is still tested.
        final double volume = (Math.abs(end.x - start.x) + 2) *
                (Math.abs(end.y - start.y) + 2) *
                (Math.abs(end.z - start.z) + 2);
        // Only boxes at or below the limit reach the occlusion check; larger ones are always
        // drawn.
        if (volume > RTE_MAX_CULLED_RAIL_VOXELS) return true;
        return instance.isAABBVisible(start, end, camera);
    }
}
