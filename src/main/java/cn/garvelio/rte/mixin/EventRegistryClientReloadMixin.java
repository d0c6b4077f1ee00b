/*
 * The mixin is @Pseudo and unremapped, so it applies by its string target name, and the added
 * method keeps no state of its own.
 */
package cn.garvelio.rte.mixin;

import net.minecraft.class_3300;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Adds {@code onResourceManagerReload} to {@code EventRegistryClient$1},
 * forwarding to its {@code method_14491}.
 */
@Pseudo
@Mixin(targets = "cn/garvelio/rte/mapping/registry/EventRegistryClient$1", remap = false)
public abstract class EventRegistryClientReloadMixin {

	/**
	 * remap = false makes method_14491 match by that literal name in the target.
	 */
	@Shadow(remap = false)
	public abstract void method_14491(class_3300 resourceManager);

	public void onResourceManagerReload(class_3300 resourceManager) {
		this.method_14491(resourceManager);
	}
}
