/*
 * Creates four key bindings in the static initializer, each with its own translation key and
 * default code, plus the same input type and the shared category key. The register() body is
 * empty, but calling it still runs that initializer under the language's class-initialization
 * rules.
 */
package cn.garvelio.rte;

import net.minecraft.class_304;
import net.minecraft.class_3675;

public class KeyMappings {
	public static final class_304 RAIL_EDIT_KEY;
	public static final class_304 DEBUG_KEY;
	public static final class_304 TRAIN_SCREEN;
	public static final class_304 CONFIG_SCREEN;

	static {
		RAIL_EDIT_KEY = new class_304("key.rte.rail_edit", class_3675.class_307.field_1668, 82, "category.rte.keybinding");
		DEBUG_KEY = new class_304("key.rte.debug", class_3675.class_307.field_1668, 296, "category.rte.keybinding");
		TRAIN_SCREEN = new class_304("key.rte.train_screen", class_3675.class_307.field_1668, 73, "category.rte.keybinding");
		CONFIG_SCREEN = new class_304("key.rte.config_screen", class_3675.class_307.field_1668, 79, "category.rte.keybinding");
	}

	public static void register() {
	}
}
