// Stand-in for the host rail mod's MainRenderer: the host's world pass. Each frame it runs the rail and vehicle renderers, then draws
// the renders queued to it (by layer and texture) into the frame's buffers, each given the camera position as the offset
// to draw relative to.
package org.mtr.render;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_765;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MainRenderer {
	private static final Map<QueuedRenderLayer, Map<class_2960, List<RenderCallback>>> QUEUE = new EnumMap<>(QueuedRenderLayer.class);

	private static long lastRenderMillis;

	private MainRenderer() {
	}

	@FunctionalInterface
	public interface RenderCallback {
		void render(class_4587 matrixStack, class_4588 vertexConsumer, class_243 offset);
	}

	public static void scheduleRender(class_2960 texture, boolean translucent, QueuedRenderLayer layer, RenderCallback callback) {
		QUEUE.computeIfAbsent(layer, key -> new LinkedHashMap<>()).computeIfAbsent(texture, key -> new ArrayList<>()).add(callback);
	}

	/** Full light for half of each second, none for the other half: what flashes. */
	public static int getFlashingLight() {
		return System.currentTimeMillis() % 1000 < 500 ? class_765.field_32767 : class_765.method_23687(0, 0);
	}

	public static void render(class_4587 matrixStack, class_4597 vertexConsumers, class_243 cameraPosition) {
		final long millis = System.currentTimeMillis();
		RenderRails.render();
		RenderVehicles.render(lastRenderMillis == 0 ? 0 : millis - lastRenderMillis, class_243.field_1353);
		lastRenderMillis = millis;
		QUEUE.forEach((layer, byTexture) -> byTexture.forEach((texture, callbacks) -> {
			final class_4588 vertexConsumer = vertexConsumers.method_23000(layer.name().contains("TRANSLUCENT") ? class_1921.method_23580(texture) : class_1921.method_23576(texture));
			callbacks.forEach(callback -> callback.render(matrixStack, vertexConsumer, cameraPosition));
		}));
		QUEUE.clear();
	}
}
