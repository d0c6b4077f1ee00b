// Stand-in for the Fabric API's HudRenderCallback: called after the game's HUD (class_329) has drawn, with its draw context.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = new Event<>(listeners -> (drawContext, tickCounter) -> listeners.forEach(listener -> listener.onHudRender(drawContext, tickCounter)));

	void onHudRender(class_332 drawContext, class_9779 tickCounter);
}
