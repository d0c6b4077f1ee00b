/*
 * Makes model creation wait for AsyncVehicleModelLoader. Readiness is keyed on this model together
 * with its model path, its png-defaulted texture identifier and the flipTextureV flag. While the
 * loader reports the model as not ready, createModel produces nothing. Once it is ready, the body
 * runs, and the OBJ map taken from the loader replaces the loadModel call. A synchronous load
 * happens only if take yields nothing.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.mapping.mapper.OptimizedModel;
import cn.garvelio.rte.render.train.AsyncVehicleModelLoader;

import net.minecraft.class_2960;

import org.mtr.core.serializer.ReaderBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.generated.resource.VehicleModelSchema;
import org.mtr.render.DynamicVehicleModel;
import org.mtr.resource.CustomResourceTools;
import org.mtr.resource.ModelProperties;
import org.mtr.resource.ModelResourceLoader;
import org.mtr.resource.PositionDefinitions;
import org.mtr.resource.ResourceProvider;
import org.mtr.resource.VehicleModel;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在 VehicleModel.createModel 上切入异步模型加载：
 * <ul>
 *   <li>HEAD：若模型尚未就绪，取消本次构建并返回 null。</li>
 *   <li>ModelResourceLoader.loadModel 调用点：若已有预加载结果则直接返回，否则照常加载。</li>
 * </ul>
 */
@Mixin(value = VehicleModel.class, remap = false)
public abstract class VehicleModelAsyncLoadMixin extends VehicleModelSchema {

	/**
	 * Needed because the mixin extends VehicleModelSchema. That superclass lets the code read the
	 * inherited textureResource, modelResource and flipTextureV fields directly.
	 */
	protected VehicleModelAsyncLoadMixin(ReaderBase readerBase, ResourceProvider resourceProvider) {
		super(readerBase, resourceProvider);
	}

	@Inject(method = "createModel", at = @At("HEAD"), cancellable = true, require = 0)
	private void rte$deferUntilLoaded(ModelProperties modelProperties, PositionDefinitions positionDefinitions, String carId,
									  CallbackInfoReturnable<DynamicVehicleModel> cir) {
		// The png extension is the default when the texture resource has none.
		final class_2960 textureIdentifier = CustomResourceTools.formatIdentifierWithDefault(textureResource, "png");
		if (!AsyncVehicleModelLoader.isReady(this, modelResource, textureIdentifier, flipTextureV)) {
			// Setting a return value on a cancellable HEAD callback stops createModel here, so
			// this call builds no model.
			cir.setReturnValue(null);
		}
	}

	@Redirect(method = "createModel",
			at = @At(value = "INVOKE", target = "Lorg/mtr/resource/ModelResourceLoader;loadModel(Ljava/lang/String;Lnet/minecraft/class_2960;ZLorg/mtr/resource/ResourceProvider;)Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/Object2ObjectAVLTreeMap;"),
			require = 0)
	private Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel> rte$usePreloadedModel(String modelResource, class_2960 textureIdentifier, boolean flipTextureV, ResourceProvider resourceProvider) {
		// A null result from take falls back to the original loadModel call with unchanged
		// arguments.
		final Object2ObjectAVLTreeMap<String, OptimizedModel.ObjModel> preloaded = AsyncVehicleModelLoader.take(this);
		return preloaded != null ? preloaded : ModelResourceLoader.loadModel(modelResource, textureIdentifier, flipTextureV, resourceProvider);
	}
}
