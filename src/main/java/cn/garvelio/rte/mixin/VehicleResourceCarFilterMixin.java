/*
 * Remaps the car index and count passed to getCachedVehicleResource and iterateModels through
 * LegacyCarFilter, keyed by the vehicle id. Each argument is changed by a separate handler. The
 * first handler of a call therefore computes both mapped values and parks them in a thread-local.
 * The second handler finds that result, clears it and reuses it. For getCachedVehicleResource, the
 * second handler also begins a VehicleBuildContext, which ends when the method returns.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.render.train.LegacyCarFilter;
import cn.garvelio.rte.render.train.VehicleBuildContext;

import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 在加载模型前通过 LegacyCarFilter 重新映射车厢索引/数量。
 * 同一次调用的索引与数量两个参数共用一个待处理的映射结果。
 */
@Mixin(value = VehicleResource.class, remap = false)
public abstract class VehicleResourceCarFilterMixin {

	/**
	 * Holds at most one pending resolution per thread. A leftover that does not match the next
	 * call is overwritten by that call's new resolution.
	 */
	@Unique
	private static final ThreadLocal<LegacyCarFilter.Resolution> RTE_PENDING = new ThreadLocal<>();

	@Shadow
	@Final
	private VehicleResource.LegacyVehicleSupplier<?> extraModelsSupplier;

	@Shadow
	public abstract String getId();

	@ModifyVariable(method = "getCachedVehicleResource",
			at = @At("HEAD"), index = 1)
	private int rte$variationCarIndex(int carIndex, int carIndexParam, int carCountParam, boolean isNextVehicleResourceBuilt) {
		// Passing true makes getCachedVehicleResource open the build context once both of its
		// arguments are mapped.
		return rte$resolve(carIndexParam, carCountParam, true).index;
	}

	@ModifyVariable(method = "getCachedVehicleResource",
			at = @At("HEAD"), index = 2)
	private int rte$variationCarCount(int carCount, int carIndexParam, int carCountParam, boolean isNextVehicleResourceBuilt) {
		return rte$resolve(carIndexParam, carCountParam, true).count;
	}

	@ModifyVariable(method = "iterateModels(IILorg/mtr/resource/VehicleResource$ModelConsumer;)V",
			at = @At("HEAD"), index = 1, require = 0)
	private int rte$variationModelIndex(int carIndex, int carIndexParam, int carCountParam, VehicleResource.ModelConsumer modelConsumer) {
		// Passing false means iterateModels remaps the same way but never opens a build context.
		return rte$resolve(carIndexParam, carCountParam, false).index;
	}

	@ModifyVariable(method = "iterateModels(IILorg/mtr/resource/VehicleResource$ModelConsumer;)V",
			at = @At("HEAD"), index = 2, require = 0)
	private int rte$variationModelCount(int carCount, int carIndexParam, int carCountParam, VehicleResource.ModelConsumer modelConsumer) {
		return rte$resolve(carIndexParam, carCountParam, false).count;
	}

	@Unique
	private LegacyCarFilter.Resolution rte$resolve(int carIndex, int carCount, boolean opensBuildContext) {
		final LegacyCarFilter.Resolution pending = RTE_PENDING.get();
		// The owner check stops a resolution left by another VehicleResource from being used.
		// isHalfApplied confirms the arguments fit a call whose first handler has already run.
		if (pending != null && pending.owner == this && pending.isHalfApplied(carIndex, carCount)) {
			RTE_PENDING.remove();
			if (opensBuildContext) {
				// 仅 getCachedVehicleResource 开启构建上下文；没有 extraModelsSupplier 时以 0/0 开启
				final boolean collapsed = extraModelsSupplier == null;
				VehicleBuildContext.begin((VehicleResource) (Object) this,
						collapsed ? 0 : pending.index, collapsed ? 0 : pending.count);
			}
			return pending;
		}
		final String vehicleId = getId();
		// Both mapped values are computed from the same unmapped index and count.
		final LegacyCarFilter.Resolution resolution = new LegacyCarFilter.Resolution(this, carIndex, carCount,
				LegacyCarFilter.mapIndex(vehicleId, carIndex, carCount), LegacyCarFilter.mapCount(vehicleId, carIndex, carCount));
		RTE_PENDING.set(resolution);
		return resolution;
	}
}
