// Stand-in for the host rail mod's Items: the host's items the mod names (the brush) or looks up (the rail connectors),
// in the game's item registry.
package org.mtr.registry;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import java.util.function.Supplier;

public final class Items {
	private static final class_1792 BRUSH_ITEM = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mtr", "brush"), new org.mtr.item.ItemBrush(new class_1792.class_1793().method_7889(1)));
	public static final Supplier<class_1792> BRUSH = () -> BRUSH_ITEM;

	private Items() {
	}

	/** The host's rail connectors, one per rail type and a one-way one per speed (added by mixA). */
	public static void init() {
		for (final org.mtr.data.RailType type : org.mtr.data.RailType.values()) {
			final String name = "rail_connector_" + type.name().toLowerCase(java.util.Locale.ROOT);
			class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mtr", name), new org.mtr.item.ItemRailModifier(new class_1792.class_1793(), type, false));
			if (type.name().startsWith("SPEED_")) {
				class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("mtr", name + "_one_way"), new org.mtr.item.ItemRailModifier(new class_1792.class_1793(), type, true));
			}
		}
	}
}
