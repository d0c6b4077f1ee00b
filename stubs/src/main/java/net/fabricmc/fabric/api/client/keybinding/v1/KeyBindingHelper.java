// Stand-in for the Fabric API's KeyBindingHelper: a mod's key mapping joins the client's key mappings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

import java.util.ArrayList;
import java.util.List;

public final class KeyBindingHelper {
	/** The key mappings registered by mods, in order. */
	public static final List<class_304> REGISTERED = new ArrayList<>();

	private KeyBindingHelper() {
	}

	public static class_304 registerKeyBinding(class_304 keyMapping) {
		REGISTERED.add(keyMapping);
		return keyMapping;
	}
}
