/*
 * Short-circuits createRuntime on the bundled HotSpotTruffleRuntimeAccess and returns a
 * DefaultTruffleRuntime built by reflection instead. If any step of that reflection throws, the
 * exception is swallowed and the target's own createRuntime runs as usual.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.libs.oracle.truffle.api.TruffleRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "cn.garvelio.rte.libs.oracle.truffle.runtime.hotspot.HotSpotTruffleRuntimeAccess", remap = false)
public abstract class FQHotSpotTruffleRuntimeAccess {
	@Inject(method = "createRuntime", at = @At("HEAD"), cancellable = true, remap = false)
	private static void onCreateRuntime(CallbackInfoReturnable<TruffleRuntime> cir) {
		try {
			Class<?> runtimeClass = Class.forName("cn.garvelio.rte.libs.oracle.truffle.api.impl.DefaultTruffleRuntime");
			TruffleRuntime runtime;
			try {
				// Tries the constructor taking a String name first and falls back to the
				// no-argument constructor when that signature does not exist.
				runtime = (TruffleRuntime) runtimeClass.getDeclaredConstructor(String.class).newInstance("RTE Shield");
			} catch (NoSuchMethodException e) {
				runtime = (TruffleRuntime) runtimeClass.getDeclaredConstructor().newInstance();
			}
			// Setting the value and cancelling at HEAD means the original method body does not
			// run.
			cir.setReturnValue(runtime);
			cir.cancel();
		} catch (Exception ignored) {
		}
	}
}
