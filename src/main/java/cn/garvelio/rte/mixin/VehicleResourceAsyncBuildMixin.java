/*
 * Decides at the head of writeToOptimizedModels whether optimized vehicle models are built through
 * AsyncOptimizedModelBuilder. The material group map and the OBJ model map, both keyed by part
 * condition, are passed straight to the builder's supplier. The original expiry time is kept on
 * the resulting CachedResource.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.mapping.mapper.OptimizedRenderer;
import cn.garvelio.rte.render.train.AsyncOptimizedModelBuilder;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.resource.CachedResource;
import org.mtr.resource.OptimizedModelWrapper;
import org.mtr.resource.PartCondition;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在 VehicleResource.writeToOptimizedModels 上切入后台构建：
 * 启用异步加载且支持优化渲染时，返回由 AsyncOptimizedModelBuilder 提供内容的 CachedResource。
 * require = 0 保证未匹配到注入点时安静跳过。
 */
@Mixin(value = VehicleResource.class, remap = false)
public class VehicleResourceAsyncBuildMixin {

	@Inject(method = "writeToOptimizedModels", at = @At("HEAD"), cancellable = true, require = 0)
	private static void rte$buildOptimizedModelsInBackground(
			Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.MaterialGroupWrapper>> materialGroupsModel,
			Object2ObjectOpenHashMap<PartCondition, ObjectArrayList<OptimizedModelWrapper.ObjModelWrapper>> objModelsModel,
			int expireTimeMs,
			CallbackInfoReturnable<CachedResource<Object2ObjectOpenHashMap<PartCondition, OptimizedModelWrapper>>> cir) {
		// If either condition is false, cir is left untouched and the original method runs.
		if (ClientConfig.asyncVehicleModelLoading && OptimizedRenderer.hasOptimizedRendering()) {
			cir.setReturnValue(new CachedResource<>(AsyncOptimizedModelBuilder.supplier(materialGroupsModel, objModelsModel), expireTimeMs));
		}
	}
}
