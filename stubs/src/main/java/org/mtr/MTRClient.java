// Stand-in for the host rail mod's client entry: hooks the host's world pass (MainRenderer) into the level render, its
// driving HUD (DrivingGuiRenderer) into the game's HUD, and sends the riding player's manual input after each client tick.
package org.mtr;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import org.mtr.packet.PacketUpdateVehicleRidingEntities;
import org.mtr.render.DrivingGuiRenderer;
import org.mtr.render.MainRenderer;

public final class MTRClient {
	private MTRClient() {
	}

	public static void init() {
		WorldRenderEvents.AFTER_ENTITIES.register(context -> MainRenderer.render(context.matrixStack(), context.consumers(), context.camera().method_19326()));
		HudRenderCallback.EVENT.register((context, tickCounter) -> DrivingGuiRenderer.render(context));
		ClientTickEvents.END_CLIENT_TICK.register(PacketUpdateVehicleRidingEntities::sendFromClient);
	}
}
