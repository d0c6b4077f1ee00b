// Stand-in for the Fabric API's WorldRenderEvents: callbacks the level render fires; here AFTER_ENTITIES, after the
// block entities, with the frame's camera, pose stack and buffers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

public final class WorldRenderEvents {
	public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(listeners -> context -> listeners.forEach(listener -> listener.afterEntities(context)));

	private WorldRenderEvents() {
	}

	@FunctionalInterface
	public interface AfterEntities {
		void afterEntities(WorldRenderContext context);
	}

	/** What a world render callback is given. */
	public interface WorldRenderContext {
		class_638 world();

		class_4184 camera();

		class_4587 matrixStack();

		class_4597 consumers();
	}
}
