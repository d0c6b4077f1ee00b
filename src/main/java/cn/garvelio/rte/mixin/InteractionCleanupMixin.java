/*
 * At the head of each method_5773 call on a class_8150, an instance whose method_5752 result
 * contains "rte_free_node_hitbox" gets method_31472 called on it; the original method is not
 * cancelled.
 */
package cn.garvelio.rte.mixin;

import net.minecraft.class_8150;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_8150.class)
public abstract class InteractionCleanupMixin {
	@Inject(method = "method_5773", at = @At("HEAD"))
	private void rte$removeLegacyFreeNodeProxy(CallbackInfo ci) {
		class_8150 proxy = (class_8150) (Object) this;
		if (proxy.method_5752().contains("rte_free_node_hitbox")) {
			proxy.method_31472();
		}
	}
}
