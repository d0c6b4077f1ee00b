package cn.garvelio.rte.mixin;

import cn.garvelio.rte.data.LegacyReverseFallback;

import org.mtr.legacy.resource.LegacyVehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = LegacyVehicleResource.class, remap = false)
public abstract class LegacyProcessModelReverseMixin {

	// Forces the second boolean argument of processModel on while the reverse fallback is active
	@ModifyVariable(method = "processModel", at = @At("HEAD"), argsOnly = true, ordinal = 1)
	private boolean rte$fallbackReversed(boolean reversed) {
		// ordinal = 1 selects the second boolean parameter. An argument that is already true is
		// never turned off.
		return reversed || LegacyReverseFallback.active();
	}

}
