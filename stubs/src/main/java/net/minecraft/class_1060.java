// Stand-in for the game's TextureManager (class_1060): textures registered by id (those asked for and not registered
// are registered blank).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
	private final Map<class_2960, class_1044> textures = new HashMap<>();

	public void method_4616(class_2960 id, class_1044 texture) {
		final class_1044 old = textures.put(id, texture);
		if (old != null && old != texture) {
			old.close();
		}
	}

	/** getTexture: a texture not registered yet is registered as the game's resource texture would be; it has no image here (GL id 0: none bound). */
	public class_1044 method_4619(class_2960 id) {
		return textures.computeIfAbsent(id, key -> new class_1044() {
			{
				field_5204 = 0;
			}
		});
	}

	public class_1044 method_34590(class_2960 id, class_1044 fallback) {
		return textures.getOrDefault(id, fallback);
	}

	public void method_4615(class_2960 id) {
		final class_1044 old = textures.remove(id);
		if (old != null) {
			old.close();
		}
	}

	public class_2960 method_4617(String prefix, class_1043 texture) {
		final class_2960 id = class_2960.method_60656("dynamic/" + prefix + "_" + (textures.size() + 1));
		method_4616(id, texture);
		return id;
	}
}
