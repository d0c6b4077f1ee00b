// Stand-in for the Fabric API's BlockEntityRendererRegistry: keeps each block entity type's renderer factory, from which
// the game's block entity render dispatcher makes the renderers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_5614;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BlockEntityRendererRegistry {
	/** The factories registered, by block entity type. */
	public static final Map<class_2591<?>, class_5614<?>> FACTORIES = new ConcurrentHashMap<>();

	private BlockEntityRendererRegistry() {
	}

	public static <E extends class_2586> void register(class_2591<E> type, class_5614<? super E> factory) {
		FACTORIES.put(type, factory);
	}
}
