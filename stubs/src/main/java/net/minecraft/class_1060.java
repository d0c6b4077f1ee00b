// Stand-in for the game's TextureManager (class_1060): textures registered by id; getTexture (method_4619) of an id not
// registered loads it from the client's resource packs (class_1049), as the game does; at a resource reload those are
// let go, to be loaded again from the new packs.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 implements class_4013 {
	private final Map<class_2960, class_1044> textures = new HashMap<>();

	public void method_4616(class_2960 id, class_1044 texture) {
		final class_1044 old = textures.put(id, texture);
		if (old != null && old != texture) {
			old.close();
		}
	}

	/** getTexture: a texture not registered yet is registered as the game's resource texture would be; it has no image here (GL id 0: none bound). */
	public class_1044 method_4619(class_2960 id) {
		class_1044 texture = textures.get(id);
		if (texture == null) {
			final class_1049 resourceTexture = new class_1049(id);
			try {
				resourceTexture.method_4625(class_310.method_1551().method_1478());
			} catch (java.io.IOException e) {
				// as the game's missing texture: registered, with nothing uploaded
			}
			texture = resourceTexture;
			textures.put(id, texture);
		}
		return texture;
	}

	@Override
	public void method_14491(class_3300 manager) {
		textures.values().removeIf(texture -> {
			if (texture instanceof class_1049) {
				texture.close();
				return true;
			}
			return false;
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
