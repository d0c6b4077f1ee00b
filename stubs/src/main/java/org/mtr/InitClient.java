// Stand-in for the host rail mod's InitClient: its client side each client tick: when the client's level has changed
// (lastClientWorld) the vehicle draws queued for the old one are dropped, and the cached resources (vehicle models) may
// fetch and expire.
package org.mtr;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_638;
import org.mtr.client.CustomResourceLoader;
import org.mtr.resource.CachedResource;

public final class InitClient {

	private static class_638 lastClientWorld;

	private InitClient() {
	}

	public static void init() {
		ClientTickEvents.END_CLIENT_TICK.register(InitClient::tick);
	}

	private static void tick(class_310 client) {
		if (client.field_1687 != lastClientWorld) {
			lastClientWorld = client.field_1687;
			CustomResourceLoader.OPTIMIZED_RENDERER_WRAPPER.clear();
		}
		CachedResource.tick();
	}
}
