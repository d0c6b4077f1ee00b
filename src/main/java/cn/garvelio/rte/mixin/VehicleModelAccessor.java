/*
 * Generates a setter for VehicleModel's shouldPreload field, so code outside the class can switch
 * preloading per model.
 */
package cn.garvelio.rte.mixin;

import org.mtr.resource.VehicleModel;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * 公开 VehicleModel.shouldPreload 字段的 setter。
 */
@Mixin(value = VehicleModel.class, remap = false)
public interface VehicleModelAccessor {

	@Accessor("shouldPreload")
	void rte$setShouldPreload(boolean value);
}
