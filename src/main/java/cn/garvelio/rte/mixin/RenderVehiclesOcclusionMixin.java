/*
 * Treats very large vehicle bounding boxes as visible so the renderer never runs the occlusion
 * test on them. Boxes at or below the size limit still go through the culling instance as before.
 */
package cn.garvelio.rte.mixin;

import org.mtr.libraries.com.logisticscraft.occlusionculling.OcclusionCullingInstance;
import org.mtr.libraries.com.logisticscraft.occlusionculling.util.Vec3d;
import org.mtr.render.RenderVehicles;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = RenderVehicles.class, remap = false)
public class RenderVehiclesOcclusionMixin {

	/**
	 * The limit applies to the padded box volume in blocks. Above it, occlusion testing is
	 * skipped.
	 */
	@Unique
	private static final double RTE_MAX_CULLED_VEHICLE_VOXELS = 4096.0D;

	/**
	 * With require = 0, the mixin still applies if the lambda or call site is not found.
	 */
	@Redirect(method = "lambda$render$3",
			at = @At(value = "INVOKE",
					target = "Lorg/mtr/libraries/com/logisticscraft/occlusionculling/OcclusionCullingInstance;isAABBVisible(Lorg/mtr/libraries/com/logisticscraft/occlusionculling/util/Vec3d;Lorg/mtr/libraries/com/logisticscraft/occlusionculling/util/Vec3d;Lorg/mtr/libraries/com/logisticscraft/occlusionculling/util/Vec3d;)Z"),
			require = 0)
	private static boolean rte$skipHugeVehicleBoxes(OcclusionCullingInstance instance, Vec3d min, Vec3d max, Vec3d camera) {
		// Each side is padded by 2 before multiplying. A 20 x 4 x 40 box gives 22 * 6 * 42 = 5544,
		// which is over 4096, so it is drawn. A 10 x 3 x 10 box gives 12 * 5 * 12 = 720, so it is
		// still tested.
		double sx = Math.abs(max.x - min.x) + 2;
		double sy = Math.abs(max.y - min.y) + 2;
		double sz = Math.abs(max.z - min.z) + 2;
		if (sx * sy * sz > RTE_MAX_CULLED_VEHICLE_VOXELS) {
			return true;
		}
		return instance.isAABBVisible(min, max, camera);
	}
}
