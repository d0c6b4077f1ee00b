/*
 * Makes the siding screen's maximum manual speed slider work directly in km/h, with a range of at
 * least 0 to 10000. The slider's upper bound is raised in the constructor. After method_25426 its
 * value is reloaded from the siding's stored speed, and in method_25419 it is written back. The
 * siding keeps speed in meters per millisecond; the two helpers convert with a factor of 3600.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.data.Siding;
import org.mtr.screen.SidingScreen;
import org.mtr.screen.WidgetShorterSlider;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SidingScreen.class, remap = false)
public abstract class SidingScreenMixin {

	private static final int RTE_MAX_MANUAL_SPEED_KPH = 10000;

	@Shadow
	@Final
	private WidgetShorterSlider sliderMaxManualSpeed;

	/**
	 * Ordinal 4 selects the fifth WidgetShorterSlider constructor call, and argument index 2 is
	 * its maximum. Math.max keeps any original bound that is already larger.
	 */
	@ModifyArg(
			method = "<init>",
			at = @At(value = "INVOKE", target = "Lorg/mtr/screen/WidgetShorterSlider;<init>(IIILjava/util/function/IntFunction;Ljava/util/function/IntConsumer;)V", ordinal = 4),
			index = 2
	)
	private int rte$expandManualSpeedSlider(int max) {
		return Math.max(max, RTE_MAX_MANUAL_SPEED_KPH);
	}

	@Inject(method = "method_25426", at = @At("TAIL"))
	private void rte$restoreManualSpeedFromKph(CallbackInfo ci) {
		// Overwrites whatever value the original code set on the slider. For example, 0.025 m/ms *
		// 3600 gives 90 km/h.
		sliderMaxManualSpeed.setValue(rte$metersPerMillisecondToKilometersPerHour(rte$getSavedRailBase().getMaxManualSpeed()));
	}

	@Inject(
			method = "method_25419",
			at = @At(value = "INVOKE", target = "Lorg/mtr/core/data/Siding;setMaxManualSpeed(D)V", shift = At.Shift.AFTER)
	)
	private void rte$storeManualSpeedAsDirectKph(CallbackInfo ci) {
		// Runs just after the original setMaxManualSpeed call, so this value replaces the one it
		// stored. For example, a slider value of 90 becomes 90 / 3600 = 0.025 m/ms.
		rte$getSavedRailBase().setMaxManualSpeed(rte$kilometersPerHourToMetersPerMillisecond(sliderMaxManualSpeed.getIntValue()));
	}

	@Inject(method = "speedSliderFormatter", at = @At("HEAD"), cancellable = true)
	private static void rte$formatManualSpeedAsDirectKph(int amount, CallbackInfoReturnable<String> cir) {
		// Setting the return value at HEAD cancels the original formatter. Negative amounts are
		// shown as 0 km/h.
		cir.setReturnValue(Math.max(0, amount) + " km/h");
	}

	private static int rte$metersPerMillisecondToKilometersPerHour(double metersPerMillisecond) {
		return (int) Math.round(metersPerMillisecond * 3600D);
	}

	private static double rte$kilometersPerHourToMetersPerMillisecond(int kilometersPerHour) {
		// Negative speeds are clamped to 0 before conversion.
		return Math.max(0, kilometersPerHour) / 3600D;
	}

	private Siding rte$getSavedRailBase() {
		return (Siding) ((SavedRailScreenBaseAccessor) this).rte$getSavedRailBase();
	}
}
