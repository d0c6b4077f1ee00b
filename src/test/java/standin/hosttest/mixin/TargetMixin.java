/*
 * A test mixin that adds Target.Greeter to Target, its greet answering "mixed in", and cancels
 * value at its head so each call returns 2.
 */
package standin.hosttest.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import standin.hosttest.Target;

@Mixin(Target.class)
public abstract class TargetMixin implements Target.Greeter {
	@Override
	public String greet() {
		return "mixed in";
	}

	@Inject(method = "value", at = @At("HEAD"), cancellable = true)
	private void standin$value(CallbackInfoReturnable<Integer> cir) {
		cir.setReturnValue(2);
	}
}
