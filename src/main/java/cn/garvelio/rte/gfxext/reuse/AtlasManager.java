package cn.garvelio.rte.gfxext.reuse;

import cn.garvelio.rte.RTE;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Texture atlases of resource packs: which sprite of which atlas a texture name stands for.
 */
public class AtlasManager {
    private final Map<class_2960, class_2960> spriteToAtlas = new HashMap<>();

    public void clear() {
        spriteToAtlas.clear();
    }

    /** Reads an atlas description (a JSON object "sprites" of name to anything) and records its sprites. */
    public void load(class_3300 resourceManager, class_2960 atlas) {
        Optional<class_3298> resource = resourceManager.method_14486(atlas);
        if (resource.isEmpty()) return;
        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (root.has("sprites")) {
                root.getAsJsonObject("sprites").keySet().forEach(name -> spriteToAtlas.put(class_2960.method_60655(atlas.method_12836(), name), atlas));
            }
        } catch (Exception e) {
            RTE.LOGGER.warn("Failed loading atlas {}", atlas, e);
        }
    }

    /** The atlas holding this texture, or null when it is a texture of its own. */
    public class_2960 atlasOf(class_2960 texture) {
        return spriteToAtlas.get(texture);
    }
}
