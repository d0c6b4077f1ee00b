// Stand-in for the game's Gui / InGameHud (class_329): what is drawn over the level each frame; in the stand-in, the items
// of the player's hotbar, then what the HUD callbacks draw (HudRenderCallback, which the Fabric API hooks in here).
package net.minecraft;

public class class_329 {
	private final class_310 client;

	public class_329(class_310 client) {
		this.client = client;
	}

	/** render: the hotbar of the player, when there is one, and the HUD callbacks. */
	public void method_1753(class_332 context, class_9779 deltaTracker) {
		if (client.field_1724 != null) {
			method_1759(context, deltaTracker);
		}
		net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.invoker().onHudRender(context, deltaTracker);
	}

	/** renderHotbar: the nine hotbar slots' items, in a row centred at the bottom of the screen. */
	private void method_1759(class_332 context, class_9779 deltaTracker) {
		final class_1661 inventory = client.field_1724.method_31548();
		for (int slot = 0; slot < 9; slot++) {
			context.method_51427(inventory.method_5438(slot), context.method_51421() / 2 - 90 + slot * 20 + 2, context.method_51443() - 16 - 3);
		}
	}
}
