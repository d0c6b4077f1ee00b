/*
 * Builds one glow render type per texture on first request and keeps one shared editor render
 * type.
 */
package cn.garvelio.rte.render.train;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Render types of vehicle lights: additive glow quads per texture, and the light editor's lines.
 */
public final class VehicleLightRenderType {
	/**
	 * Each texture maps to one render type; computeIfAbsent on the concurrent map creates it once,
	 * even when several threads ask at once.
	 */
	private static final Map<class_2960, class_1921> GLOW = new ConcurrentHashMap<>();
	private static final class_1921 EDITOR = new class_1921("rte_vehicle_light_editor", class_290.field_1576, class_293.class_5596.field_27377);

	private VehicleLightRenderType() {
	}

	public static class_1921 glow(class_2960 texture) {
		// Appending the texture's location to the name gives every texture's type its own name.
		return GLOW.computeIfAbsent(texture, key -> new class_1921("rte_vehicle_light_glow:" + key, class_290.field_1575, class_293.class_5596.field_27382));
	}

	public static class_1921 editor() {
		return EDITOR;
	}
}
