// Stand-in for ModMenu's mod list: each mod's "modmenu" entrypoint by mod id, and what the list's config button opens:
// the mod's config screen, built by that entrypoint's factory over the list.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.minecraft.class_437;

import java.util.HashMap;
import java.util.Map;

public final class ModMenu {
	private static final Map<String, ModMenuApi> APIS = new HashMap<>();

	private ModMenu() {
	}

	/** Stand-in only: the loader hands over a mod's "modmenu" entrypoint. */
	public static void register(String modId, ModMenuApi api) {
		APIS.put(modId, api);
	}

	/** The mod's config screen over the mod list, or null when the mod offers none. */
	public static class_437 getConfigScreen(String modId, class_437 menuScreen) {
		final ModMenuApi api = APIS.get(modId);
		return api == null ? null : api.getModConfigScreenFactory().create(menuScreen);
	}
}
