// Stand-in for the host rail mod's client entry: hooks the host's world pass (MainRenderer) into the level render.
package org.mtr;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import org.mtr.render.MainRenderer;

public final class MTRClient {
	private MTRClient() {
	}

	public static void init() {
		WorldRenderEvents.AFTER_ENTITIES.register(context -> MainRenderer.render(context.matrixStack(), context.consumers(), context.camera().method_19326()));
	}
}
