/*
 * Adds two hooks to VehicleResource. VehicleBuildContext is ended whenever
 * getCachedVehicleResource returns, pairing with the begin issued from that method's HEAD in the
 * car filter mixin. The Integer.MAX_VALUE constant in cachedVehicleResourceInitializer is replaced
 * with a configured duration.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.render.train.VehicleBuildContext;

import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 在 getCachedVehicleResource 返回时结束构建上下文，
 * 并使预加载车辆资源的闲置释放时间可配置。
 */
@Mixin(value = VehicleResource.class, remap = false)
public abstract class VehicleResourceBuildContextMixin {

	@Inject(method = "getCachedVehicleResource", at = @At("RETURN"), require = 0)
	private void rte$endBuildContext(int index, int carLength, boolean isNextVehicleResourceBuilt, CallbackInfoReturnable<?> cir) {
		// 返回时结束上下文，以便无关的模型构建不继承上一次的上下文
		VehicleBuildContext.end();
	}

	// 将闲置释放窗口（原为 Integer.MAX_VALUE 毫秒，约 24 天）改为可配置的分钟数；未配置时保持原值
	@ModifyConstant(method = "cachedVehicleResourceInitializer", constant = @Constant(intValue = Integer.MAX_VALUE), require = 0)
	private int rte$idleReleasePreloadedVehicles(int original) {
		final int idleReleaseMinutes = ClientConfig.preloadIdleReleaseMinutes;
		// Minutes convert to milliseconds, so 10 minutes gives 600000. A value of 0 or less
		// returns the original constant.
		return idleReleaseMinutes > 0 ? idleReleaseMinutes * 60000 : original;
	}
}
